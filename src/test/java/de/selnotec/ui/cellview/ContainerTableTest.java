/*
 * Tests ContainerTable through its rendered DOM, using static helpers that dig the inner
 * PCellTable out of the table's VerticalPanel and read cells by row and column. The tests cover
 * value formatting per field constraints, single and multi selection with the select-all header,
 * and the pager that appears once rows exceed a page. They also cover column insertion and
 * removal, and switching between the local container list and an external ListDataProvider.
 * table() attaches each table to the RootPanel and counts its SelectionChangeEvents in a shared
 * field.
 */
package de.selnotec.ui.cellview;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.SelectionChangeEvent;

import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.TestConstraints;
import de.selnotec.ui.test.TestContainer;
import de.selnotec.ui.test.UITestCase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContainerTableTest extends UITestCase {

	/**
	 * Shared by every table the helper builds in one test; JUnit 3 makes a fresh instance per test
	 * method, so each test starts at zero.
	 */
	private int selectionEvents;

	static PCellTable<?> cellTable(ContainerTable<?> table) {
		// Relies on the table's widget being a VerticalPanel whose first child is the cell table;
		// a pager, when present, is the second child.
		return (PCellTable<?>) ((VerticalPanel) table.getWidget()).getWidget(0);
	}

	static Element cell(ContainerTable<?> table, int row, int column) {
		// Indexes count rendered cells, so in a MULTI table column 0 is the checkbox column and
		// data starts at 1.
		return cellTable(table).getRowElement(row).getCells().getItem(column);
	}

	static String cellText(ContainerTable<?> table, int row, int column) {
		// trim removes ASCII whitespace but not the non-breaking space an empty value renders.
		return cell(table, row, column).getInnerText().trim();
	}

	static List<TestContainer> containers(int count) {
		List<TestContainer> containers = new ArrayList<TestContainer>();
		for (int i = 0; i < count; i++) {
			// Names C0, C1 and so on let tests compare lists by toString and recover the index
			// from the name.
			containers.add(new TestContainer("C" + i));
		}
		return containers;
	}

	private ContainerTable<TestContainer> table(ContainerTable.SelectionMode mode,
			ContainerTable.SelectAllMode selectAll) {
		// Ten rows per page, which the pager and PAGED select-all checks rely on.
		ContainerTable<TestContainer> table = new ContainerTable<TestContainer>(10, true, mode, true, false, selectAll);
		table.addColumn(new SimpleContainerColumn<TestContainer>("name"), "Name");
		table.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			public void onSelectionChange(SelectionChangeEvent event) {
				selectionEvents++;
			}
		});
		RootPanel.get().add(table);
		return table;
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
		// 1234.5 shows with two fraction digits and no grouping; true and false show as Ja and
		// Nein.
		assertEquals("1234.50", cellText(table, 0, 1));
		assertEquals("Ja", cellText(table, 0, 2));
		assertEquals("Schulz", cellText(table, 1, 0));
		// an empty value renders a non-breaking space
		assertEquals("\u00a0", cellText(table, 1, 1));
		assertEquals("Nein", cellText(table, 1, 2));
		// getContainers keeps the order set, and getContainer(1) returns the same instance.
		assertEquals(Arrays.asList(first, second), table.getContainers());
		assertSame(second, table.getContainer(1));
	}

	public void testEveryFieldClassAndFormat() {
		Date date = DateTimeFormat.getFormat("dd.MM.yyyy HH:mm").parse("24.12.2024 18:30");
		SimpleContainerColumn<TestContainer> column = new SimpleContainerColumn<TestContainer>("v");
		TestConstraints constraints = new TestConstraints(Integer.class);
		TestContainer container = new TestContainer("x").set("v", 42, constraints);
		assertEquals("42", column.getValue(container));

		constraints.fieldClass = Date.class;
		container.set("v", date, constraints);
		DateTimeFormat.PredefinedFormat[] dates = { DateTimeFormat.PredefinedFormat.DATE_FULL,
				DateTimeFormat.PredefinedFormat.DATE_LONG, DateTimeFormat.PredefinedFormat.DATE_MEDIUM,
				DateTimeFormat.PredefinedFormat.DATE_SHORT };
		// Date formats 0 to 3 map to DATE_FULL, DATE_LONG, DATE_MEDIUM and DATE_SHORT; 4 must
		// throw.
		for (int format = 0; format < 4; format++) {
			constraints.dateFormat = format;
			assertEquals(DateTimeFormat.getFormat(dates[format]).format(date), column.getValue(container));
		}
		constraints.dateFormat = 4;
		try {
			column.getValue(container);
			fail();
		} catch (RuntimeException expected) {
		}

		constraints.fieldClass = Calendar.class;
		// For a Calendar field, format 3 is DATE_TIME_SHORT applied to the calendar's time.
		constraints.dateFormat = 3;
		Calendar now = Calendar.getInstance();
		container.set("v", now, constraints);
		assertEquals(DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_SHORT).format(now.getTime()),
				column.getValue(container));

		constraints.fieldClass = BigDecimal.class;
		container.set("v", new BigDecimal("0.125"), constraints);
		constraints.decimalFormat = 2;
		// With percent format 0.125 gives 12.50%; the currency format is checked only for its
		// digits 0.13; format 3 must throw.
		assertEquals("12.50%", column.getValue(container));
		constraints.decimalFormat = 1;
		assertTrue(column.getValue(container).contains("0.13"));
		constraints.decimalFormat = 3;
		try {
			column.getValue(container);
			fail();
		} catch (RuntimeException expected) {
		}

		// blank values are null before any format
		constraints.fieldClass = String.class;
		container.set("v", "   ", constraints);
		assertNull(column.getValue(container));
	}

	public void testSingleSelectionByClick() {
		ContainerTable<TestContainer> table = table(ContainerTable.SelectionMode.SINGLE,
				ContainerTable.SelectAllMode.PAGED);
		List<TestContainer> containers = containers(3);
		table.setContainers(containers);
		assertNull(table.getSelectedContainer());

		// A click on another row in SINGLE mode replaces the selection, so two clicks give two
		// change events.
		Events.click(cell(table, 1, 0));
		assertEquals(Arrays.asList(containers.get(1)), table.getSelectedContainers());
		Events.click(cell(table, 2, 0));
		assertEquals(Arrays.asList(containers.get(2)), table.getSelectedContainers());
		assertSame(containers.get(2), table.getSelectedContainer());
		assertEquals(2, selectionEvents);

		// Removing the selected C2 leaves C0 and C1 and clears the selection.
		table.removeSelectedContainers();
		assertEquals(containers(2).toString(), table.getContainers().toString());
		assertNull(table.getSelectedContainer());

		// NONE selects nothing
		ContainerTable<TestContainer> none = table(ContainerTable.SelectionMode.NONE,
				ContainerTable.SelectAllMode.PAGED);
		none.setContainers(containers(2));
		Events.click(cell(none, 0, 0));
		assertTrue(none.getSelectedContainers().isEmpty());

		// SINGLE keeps only the later of two selections made before the changes are resolved
		ContainerSelectionModel<TestContainer> model = new ContainerSelectionModel<TestContainer>(
				ContainerTable.SelectionMode.SINGLE);
		model.setSelected(containers.get(0), true);
		model.setSelected(containers.get(1), true);
		assertEquals(Arrays.asList(containers.get(1)), model.getSelectedContainers());
	}

	public void testMultiSelectionWithSelectAllHeader() {
		ContainerTable<TestContainer> table = table(ContainerTable.SelectionMode.MULTI,
				ContainerTable.SelectAllMode.PAGED);
		List<TestContainer> containers = containers(12);
		table.setContainers(containers);
		// the checkbox column is not counted and shifts the indexes
		assertEquals(1, table.getColumnCount());
		assertEquals("C0", cellText(table, 0, 1));

		// Checking a row's box and dispatching change selects only that row.
		InputElement check = cell(table, 1, 0).getElementsByTagName("input").getItem(0).cast();
		check.setChecked(true);
		Events.dispatch(check, com.google.gwt.dom.client.Document.get().createHtmlEvent("change", true, true));
		assertEquals(Arrays.asList(containers.get(1)), table.getSelectedContainers());

		// PAGED selects the visible page
		InputElement header = headerBox(table);
		header.setChecked(true);
		Events.dispatch(header, com.google.gwt.dom.client.Document.get().createHtmlEvent("change", true, true));
		// PAGED selects the 10 rows of the first page out of 12.
		assertEquals(10, table.getSelectedContainers().size());
		// The headers are redrawn before the header box is read, so the check sees the state after
		// the select-all.
		cellTable(table).redrawHeaders();
		assertTrue(headerBox(table).isChecked());

		ContainerTable<TestContainer> all = table(ContainerTable.SelectionMode.MULTI, ContainerTable.SelectAllMode.ALL);
		all.setContainers(containers(12));
		header = headerBox(all);
		header.setChecked(true);
		Events.dispatch(header, com.google.gwt.dom.client.Document.get().createHtmlEvent("change", true, true));
		// ALL selects all 12 containers, including the two off the visible page.
		assertEquals(12, all.getSelectedContainers().size());
		all.clearSelection(true);
		assertTrue(all.getSelectedContainers().isEmpty());

		all.insertColumn(0, new SimpleContainerColumn<TestContainer>("name"), "Erste");
		// getColumnCount counts only data columns: it rises to 2 on insert and falls back to 1
		// after removeColumn(0).
		assertEquals(2, all.getColumnCount());
		assertEquals("C0", cellText(all, 0, 1));
		all.removeColumn(0);
		assertEquals(1, all.getColumnCount());
	}

	private static InputElement headerBox(ContainerTable<?> table) {
		// flush renders pending changes so the thead and its checkbox exist before the lookup.
		cellTable(table).flush();
		return cellTable(table).getElement().getElementsByTagName("thead").getItem(0).getElementsByTagName("input")
				.getItem(0).cast();
	}

	public void testPagerWithTranslatedText() {
		ContainerTable<TestContainer> table = table(ContainerTable.SelectionMode.SINGLE,
				ContainerTable.SelectAllMode.PAGED);
		VerticalPanel inner = (VerticalPanel) table.getWidget();
		table.setContainers(containers(5));
		// Five rows fit one page, so there is no pager; 12 rows add it as the second widget with
		// the range text, and 3 rows remove it again.
		assertEquals(1, inner.getWidgetCount());
		table.setContainers(containers(12));
		assertEquals(2, inner.getWidgetCount());
		assertTrue(inner.getWidget(1).getElement().getInnerText(), inner.getWidget(1).getElement().getInnerText()
				.contains("1-10 von 12"));
		table.setContainers(containers(3));
		assertEquals(1, inner.getWidgetCount());
	}

	public void testExternalDataProvider() {
		ContainerTable<TestContainer> table = table(ContainerTable.SelectionMode.SINGLE,
				ContainerTable.SelectAllMode.ALL);
		ListDataProvider<TestContainer> provider = new ListDataProvider<TestContainer>(containers(2));
		table.setDataProvider(provider);
		assertEquals("C1", cellText(table, 1, 0));
		// a second provider takes the place of the first
		table.setDataProvider(new ListDataProvider<TestContainer>(containers(1)));
		// The replaced provider no longer lists the table among its displays.
		assertTrue(provider.getDataDisplays().isEmpty());
		// While an external provider feeds the table, addContainer, getContainers and getContainer
		// must each throw.
		try {
			table.addContainer(new TestContainer("x"));
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			table.getContainers();
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			table.getContainer(0);
			fail();
		} catch (RuntimeException expected) {
		}
		// setting containers goes back to the local list
		table.setContainers(containers(3));
		table.addContainer(new TestContainer("neu"));
		// The added container follows the three set ones as row 3.
		assertEquals("neu", cellText(table, 3, 0));
		assertEquals(4, table.getContainers().size());
		// no provider: the local list, emptied
		table.setDataProvider(null);
		assertTrue(table.getContainers().isEmpty());
	}
}
