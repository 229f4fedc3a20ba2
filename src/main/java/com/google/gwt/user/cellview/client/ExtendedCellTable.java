package com.google.gwt.user.cellview.client;

/**
 * The cell table the library's tables are built on, with its own resources and style.
 *
 * @param <T> the row value type
 */
public class ExtendedCellTable<T> extends CellTable<T> {

	/**
	 * The resources of an ExtendedCellTable.
	 */
	public interface Resources extends CellTable.Resources {

		@Override
		Style cellTableStyle();
	}

	/**
	 * The style of an ExtendedCellTable.
	 */
	public interface Style extends CellTable.Style {
	}

	public ExtendedCellTable(int pageSize, Resources resources) {
		super(pageSize, resources);
	}
}
