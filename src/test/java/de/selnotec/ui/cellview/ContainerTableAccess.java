package de.selnotec.ui.cellview;

import com.google.gwt.dom.client.Element;

/**
 * Lets tests of other packages reach the cells of a ContainerTable.
 */
public class ContainerTableAccess {

	public static PCellTable<?> cellTable(ContainerTable<?> table) {
		return ContainerTableTest.cellTable(table);
	}

	public static Element cell(ContainerTable<?> table, int row, int column) {
		return ContainerTableTest.cell(table, row, column);
	}

	public static String cellText(ContainerTable<?> table, int row, int column) {
		return ContainerTableTest.cellText(table, row, column);
	}
}
