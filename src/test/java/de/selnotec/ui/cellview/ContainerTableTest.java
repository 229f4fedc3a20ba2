package de.selnotec.ui.cellview;

import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import de.selnotec.ui.test.TestConstraints;
import de.selnotec.ui.test.TestContainer;
import de.selnotec.ui.test.UITestCase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContainerTableTest extends UITestCase {

	static PCellTable<?> cellTable(ContainerTable<?> table) {
		return (PCellTable<?>) ((VerticalPanel) table.getWidget()).getWidget(0);
	}

	static String cellText(ContainerTable<?> table, int row, int column) {
		return cellTable(table).getRowElement(row).getCells().getItem(column).getInnerText().trim();
	}

	public void testValuesFormattedPerConstraints() {
		TestConstraints amount = new TestConstraints(BigDecimal.class);
		TestConstraints active = new TestConstraints(Boolean.class);
		TestContainer first = new TestContainer("Meyer").set("amount", new BigDecimal("1234.5"), amount).set("active",
				Boolean.TRUE, active);
		TestContainer second = new TestContainer("Schulz").set("amount", null, amount).set("active", Boolean.FALSE,
				active);

		ContainerTable<TestContainer> table = new ContainerTable<TestContainer>();
		table.addColumn(new SimpleContainerColumn<TestContainer>("name"), "Name");
		table.addColumn(new SimpleContainerColumn<TestContainer>("amount"), "Betrag");
		table.addColumn(new SimpleContainerColumn<TestContainer>("active"), "Aktiv");
		table.setContainers(new ArrayList<TestContainer>(Arrays.asList(first, second)));
		RootPanel.get().add(table);

		assertEquals("Meyer", cellText(table, 0, 0));
		assertEquals("1234.50", cellText(table, 0, 1));
		assertEquals("Ja", cellText(table, 0, 2));
		assertEquals("Schulz", cellText(table, 1, 0));
		assertEquals("\u00a0", cellText(table, 1, 1));
		assertEquals("Nein", cellText(table, 1, 2));
		List<TestContainer> containers = table.getContainers();
		assertEquals(Arrays.asList(first, second), containers);
	}
}
