/*
 * Tests the editable cells through a one-column ContainerTable attached to the page, driven by
 * synthetic clicks, key-ups and change events from Events. A FieldUpdater records each commit as
 * "row:value" in updates, so assertions see both the order and the count of commits. Checks that
 * depend on a click's redraw run in later steps through finishLater. The tests cover a text cell
 * whose commit handler moves editing to the next row, a number cell with comma input and rounding,
 * rows that refuse editing, a text area committed by Ctrl+Enter, and a select over function keys.
 */
package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.dom.client.TextAreaElement;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.RootPanel;

import de.selnotec.ui.function.PFunctionKey;
import de.selnotec.ui.function.PValueObject;
import de.selnotec.ui.interfaces.HasCommitHandler;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.TestConstraints;
import de.selnotec.ui.test.TestContainer;
import de.selnotec.ui.test.UITestCase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditableCellsTest extends UITestCase {

	/**
	 * Starts empty in each test, since JUnit 3 makes a fresh instance per test method.
	 */
	private final List<String> updates = new ArrayList<String>();

	private ContainerTable<TestContainer> table(ContainerColumn<TestContainer, ?> column, int rows) {
		// SINGLE selection by default, which the text-cell test needs to have a selected row to
		// move on from.
		return table(column, rows, ContainerTable.SelectionMode.SINGLE);
	}

	private ContainerTable<TestContainer> table(ContainerColumn<TestContainer, ?> column, int rows,
			ContainerTable.SelectionMode mode) {
		// Ten rows per page and no select-all mode.
		ContainerTable<TestContainer> table = new ContainerTable<TestContainer>(10, true, mode, true, false);
		table.addColumn(column, "Spalte");
		table.setContainers(ContainerTableTest.containers(rows));
		RootPanel.get().add(table);
		return table;
	}

	/** The element a cell renders into, the one its events are handled for. */
	private static Element cellElement(ContainerTable<?> table, int row) {
		return ContainerTableTest.cell(table, row, 0).getFirstChildElement();
	}

	private static Element field(ContainerTable<?> table, int row) {
		// The editing element two levels below the cell element; for the select cell this is its
		// first option, whose parent is the select.
		return cellElement(table, row).getFirstChildElement().getFirstChildElement();
	}

	/** A FieldUpdater that records "row:value". */
	private FieldUpdater<TestContainer, String> recorder() {
		return new FieldUpdater<TestContainer, String>() {
			public void update(int index, TestContainer object, String value) {
				updates.add(index + ":" + value);
			}
		};
	}

	private static InputElement input(ContainerTable<?> table, int row) {
		// Finds the first input anywhere in the cell, however deeply it is nested.
		return cellElement(table, row).getElementsByTagName("input").getItem(0).cast();
	}

	public void testTextCellCommitsAndMovesOnToTheNextRow() {
		SimpleContainerColumn<TestContainer> column = new SimpleContainerColumn<TestContainer>("name", true);
		column.setFieldUpdater(recorder());
		final ContainerTable<TestContainer> table = table(column, 3);
		// The cast relies on the column's cell implementing HasCommitHandler; without the handler
		// Enter would only commit.
		table.setCommitHandlerToCell((HasCommitHandler) column.getCell());

		// the click selects the row of the SINGLE table and leaves its cell open for typing
		Events.click(cellElement(table, 0));
		finishLater(new Runnable() {
			public void run() {
				InputElement input = input(table, 0);
				assertEquals("C0", input.getValue());
				assertEquals(table.getContainer(0), table.getSelectedContainer());
				assertTrue(updates.isEmpty());
				// Enter on key-up commits "Neu" for row 0 through the FieldUpdater and redraws the
				// cell with it.
				input.setValue("Neu");
				Events.keyUp(input, KeyCodes.KEY_ENTER);
				assertEquals(Arrays.asList("0:Neu"), updates);
				assertEquals("Neu", ContainerTableTest.cellText(table, 0, 0));
			}
		}, new Runnable() {
			public void run() {
				// the commit moved on: the next row is open for typing, nothing committed for it
				InputElement input = input(table, 1);
				assertEquals(Arrays.asList("0:Neu"), updates);
				// Escape cancels
				input.setValue("Verworfen");
				Events.keyUp(input, KeyCodes.KEY_ESCAPE);
				// Escape restores C1 and adds no update, leaving the single earlier commit.
				assertEquals("C1", ContainerTableTest.cellText(table, 1, 0));
				assertEquals(1, updates.size());
			}
		});
	}

	public void testEnterCommitInATableWithoutKeyboardSelection() {
		SimpleContainerColumn<TestContainer> column = new SimpleContainerColumn<TestContainer>("name", true);
		column.setFieldUpdater(recorder());
		final ContainerTable<TestContainer> table = table(column, 2, ContainerTable.SelectionMode.NONE);
		table.setCommitHandlerToCell((HasCommitHandler) column.getCell());

		Events.click(cellElement(table, 0));
		input(table, 0).setValue("Neu");
		// In a NONE table the commit is recorded even though no row is selected.
		Events.keyUp(input(table, 0), KeyCodes.KEY_ENTER);
		// committed without an error; there is no selected row to move on from
		finishLater(new Runnable() {
			public void run() {
				assertEquals(Arrays.asList("0:Neu"), updates);
				// Row 1 shows no input: editing did not move on.
				assertEquals(0, cellElement(table, 1).getElementsByTagName("input").getLength());
			}
		});
	}

	public void testNumberCellEditAndNotEditableRows() {
		ContainerColumn<TestContainer, BigDecimal> column = new ContainerColumn<TestContainer, BigDecimal>("amount",
				null, true, new ExtendedEditNumberCell()) {
			@Override
			public BigDecimal getValue(TestContainer object) {
				return (BigDecimal) object.getValue("amount");
			}

			@Override
			public boolean isEditable(int row) {
				return row != 1;
			}
		};
		column.setFieldUpdater(new FieldUpdater<TestContainer, BigDecimal>() {
			public void update(int index, TestContainer object, BigDecimal value) {
				updates.add(index + ":" + value);
				// Writes the committed value back so the redraw shows it.
				object.set("amount", value, new TestConstraints(BigDecimal.class));
			}
		});
		ContainerTable<TestContainer> table = table(column, 3);
		table.getContainer(0).set("amount", new BigDecimal("1.5"), new TestConstraints(BigDecimal.class));
		table.redraw();
		table.setCommitHandlerToCell((HasCommitHandler) column.getCell());
		// The table shows 1.50 with a dot, while the edit input shows 1,50 with a comma.
		assertEquals("1.50", ContainerTableTest.cellText(table, 0, 0));

		Events.click(cellElement(table, 0));
		InputElement input = field(table, 0).cast();
		assertEquals("1,50", input.getValue());
		input.setValue("12,345");
		// A plain key-up does not commit; the Enter after it commits 12,345 read as 12.345 and
		// rounded to 12.35.
		Events.keyUp(input, 'x');
		Events.keyUp(input, KeyCodes.KEY_ENTER);
		assertEquals(Arrays.asList("0:12.35"), updates);
		assertEquals("12.35", ContainerTableTest.cellText(table, 0, 0));
		// text that is no number commits the value from before the edit
		Events.click(cellElement(table, 0));
		input = field(table, 0).cast();
		input.setValue("abc");
		Events.keyUp(input, KeyCodes.KEY_ENTER);
		assertEquals(Arrays.asList("0:12.35", "0:12.35"), updates);

		// a row that is not editable ignores input; the empty value renders a blank
		Events.click(cellElement(table, 1));
		assertEquals(0, cellElement(table, 1).getElementsByTagName("input").getLength());
		assertEquals("\u00a0", ContainerTableTest.cellText(table, 1, 0));

		// more fraction digits than the cell's scale are rounded for editing
		table.getContainer(2).set("amount", new BigDecimal("1.125"), new TestConstraints(BigDecimal.class));
		table.redraw();
		Events.click(cellElement(table, 2));
		// 1.125 opens as 1,13, so the edit value rounds half up at the second fraction digit.
		assertEquals("1,13", field(table, 2).<InputElement> cast().getValue());
	}

	public void testTextAreaCellCommitsOnCtrlEnter() {
		ContainerColumn<TestContainer, String> column = new ContainerColumn<TestContainer, String>("name", null,
				true, new TextAreaCell()) {
			@Override
			public String getValue(TestContainer object) {
				return (String) object.getValue("name");
			}
		};
		column.setFieldUpdater(recorder());
		// the click redraws the row it selects; the text area keeps its text
		final ContainerTable<TestContainer> table = table(column, 2);
		Events.click(cellElement(table, 1));
		finishLater(new Runnable() {
			public void run() {
				TextAreaElement area = field(table, 1).cast();
				assertEquals("C1", area.getValue());
				assertTrue(updates.isEmpty());
				area.setValue("Zeile 1\nZeile 2");
				// plain Enter adds a line, Ctrl+Enter commits
				Events.keyUp(area, KeyCodes.KEY_ENTER);
				assertTrue(updates.isEmpty());
				// A key-up with ctrlKey true and Enter commits the two-line text unchanged for row
				// 1.
				area.dispatchEvent(Document.get().createKeyUpEvent(true, false, false, false, KeyCodes.KEY_ENTER));
				assertEquals(Arrays.asList("1:Zeile 1\nZeile 2"), updates);
			}
		});
	}

	public void testFunctionSelectionCellCommitsTheChosenKey() {
		// The first option has a null key and an empty description; keys 1 and 2 are described as
		// Eins and Zwei.
		List<PValueObject> options = Arrays.asList(new PValueObject(new PFunctionKey(null), ""), new PValueObject(
				new PFunctionKey(1), "Eins"), new PValueObject(new PFunctionKey(2), "Zwei"));
		// Indexed by the container's number: C0 is editable with key 1, C1 is not editable with
		// key 2, and C2 is not editable with a null key.
		final List<FunctionSelectionValue> values = Arrays.asList(new FunctionSelectionValue(1),
				new FunctionSelectionValue(2, false), new FunctionSelectionValue(null, false));
		ContainerColumn<TestContainer, FunctionSelectionValue> column = new ContainerColumn<TestContainer, FunctionSelectionValue>(
				"f", null, true, new FunctionSelectionCell(options)) {
			@Override
			public FunctionSelectionValue getValue(TestContainer object) {
				// Drops the leading C of the name, so row i gets values.get(i).
				return values.get(Integer.parseInt(object.toString().substring(1)));
			}
		};
		column.setFieldUpdater(new FieldUpdater<TestContainer, FunctionSelectionValue>() {
			public void update(int index, TestContainer object, FunctionSelectionValue value) {
				updates.add(index + ":" + value.getKey().getKeyValue());
			}
		});
		ContainerTable<TestContainer> table = table(column, 3);

		SelectElement select = field(table, 0).getParentElement().cast();
		assertEquals(3, select.getOptions().getLength());
		// Index 1 is the option for key 1, after the empty option.
		assertEquals(1, select.getSelectedIndex());
		select.setSelectedIndex(2);
		// The change event commits key 2 for row 0 and also stores the key in the value object, as
		// the check through values.get(0) shows.
		Events.dispatch(select, Document.get().createHtmlEvent("change", true, true));
		assertEquals(Arrays.asList("0:2"), updates);
		assertEquals(new PFunctionKey(2), values.get(0).getKey());

		// a value that is not editable shows its description, the empty entry nothing
		assertEquals("Zwei", ContainerTableTest.cellText(table, 1, 0));
		assertEquals("\u00a0", ContainerTableTest.cellText(table, 2, 0));
		// also the description of the first option
		SafeHtmlBuilder html = new SafeHtmlBuilder();
		// A cell built without the empty option renders a non-editable key 1 as Eins, so the first
		// option's description is found too.
		new FunctionSelectionCell(options.subList(1, 3)).render(new Cell.Context(0, 0, null),
				new FunctionSelectionValue(1, false), html);
		assertEquals("Eins", html.toSafeHtml().asString());
	}
}
