/*
 * Exercises the list boxes through clicks, arrow keys and typed letters, and checks their
 * selection, shown text, validity and change notifications. A shared counter records every change
 * event, so the totals asserted at the end also count the steps that should not fire, such as an
 * arrow key at the end of the list or a letter with no match. PValueListBox is tested through key
 * lookups on mixed String and int keys and through its filtering of null entries.
 */
package de.selnotec.ui.components;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.ui.RootPanel;

import de.selnotec.ui.function.PFunctionKey;
import de.selnotec.ui.function.PValueObject;
import de.selnotec.ui.interfaces.FunctionChangeHandler;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.UITestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListBoxTest extends UITestCase {

	/**
	 * Incremented by the change handlers of both tests; each test asserts its own total, so the
	 * handlers must not fire more often than the steps traced there.
	 */
	private int changes;

	/**
	 * Searches the whole document body and not the box, and returns null when no row exists at
	 * that index; the test uses that null to tell that the list is closed.
	 */
	private static Element row(int index) {
		return Events.byClass(RootPanel.getBodyElement(), "PListBoxListItem", index);
	}

	public void testPopupClickKeysAndTypeAhead() {
		PListBox box = new PListBox("Farbe");
		box.setListItems(Arrays.asList(new PListBoxItem("Rot", "r"), new PListBoxItem("Gelb", "g"),
				new PListBoxItem("Grau", "y"), new PListBoxItem("Blau", "b")));
		box.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				changes++;
			}
		});
		box.setMandatory(true);
		assertFalse(box.isValid());
		// The invalid list is reported by the label it was built with.
		assertEquals("Farbe", box.getInvalidComponentDescriptions().get(0));
		RootPanel.get().add(box);
		InputElement input = Events.input(box);

		// a click opens the list; a click on a row selects it and closes the list
		assertNull(row(0));
		Events.click(input);
		assertEquals("Gelb", row(1).getInnerText());
		Events.click(row(1));
		assertEquals("Gelb", input.getValue());
		assertEquals("g", box.getSelectedKeyValue());
		assertTrue(box.isValid());
		// After a row is picked, its row can no longer be found, which shows the list was closed.
		assertNull(row(1));

		// arrow keys move the selection and stop at the ends
		Events.keyDown(input, KeyCodes.KEY_DOWN);
		assertEquals("Grau", box.getSelectedDescription());
		Events.keyDown(input, KeyCodes.KEY_UP);
		Events.keyDown(input, KeyCodes.KEY_UP);
		Events.keyDown(input, KeyCodes.KEY_UP);
		assertEquals(0, box.getSelectedIndex());

		// typed letters select the first matching description
		Events.keyPress(input, 'g');
		Events.keyPress(input, 'r');
		assertEquals("Grau", box.getSelectedDescription());
		Events.keyPress(input, 'x');
		assertEquals("Grau", box.getSelectedDescription());
		// Six changes: the click on Gelb, Down to Grau, Up to Gelb, Up to Rot, 'g' to Gelb and 'r'
		// to Grau. The third Up at index 0 and the unmatched 'x' fired none.
		assertEquals(6, changes);

		// A reset empties both the selection and the shown text, so the mandatory box becomes
		// invalid again.
		box.reset();
		assertEquals(-1, box.getSelectedIndex());
		assertFalse(box.isValid());
		assertEquals("", input.getValue());

		// an entry without description never matches
		PListBox anrede = new PListBox("Anrede");
		anrede.setListItems(Arrays.asList(new PListBoxItem(null, null), new PListBoxItem("Frau", "F"),
				new PListBoxItem("Herr", "H")));
		// Index 0 holds the entry whose description is null; 'h' skips it and finds Herr.
		anrede.setSelectedIndex(0);
		RootPanel.get().add(anrede);
		Events.keyPress(Events.input(anrede), 'h');
		assertEquals("Herr", anrede.getSelectedDescription());

		// after the list was shown, a longer list takes type-ahead to its new rows
		Events.click(Events.input(anrede));
		Events.click(row(0));
		anrede.setListItems(Arrays.asList(new PListBoxItem("Frau", "F"), new PListBoxItem("Herr", "H"),
				new PListBoxItem("Firma", "X"), new PListBoxItem("Divers", "D")));
		// Divers exists only in the replaced list, so 'd' finding it shows type-ahead searches the
		// new items.
		Events.keyPress(Events.input(anrede), 'd');
		assertEquals("Divers", anrede.getSelectedDescription());
	}

	/**
	 * The value list box takes PValueObjects through setItems. The same key lookup accepts String
	 * and int keys, matched against PFunctionKeys built from either.
	 */
	public void testValueListBoxKeyLookup() {
		PValueListBox box = new PValueListBox("Land");
		box.addSelectionChangeHandler(new FunctionChangeHandler() {
			public void selectedValueChanged() {
				changes++;
			}
		});
		List<PValueObject> values = new ArrayList<PValueObject>();
		values.add(new PValueObject(new PFunctionKey(49), "Deutschland"));
		values.add(null);
		values.add(new PValueObject(new PFunctionKey("AT"), "\u00d6sterreich"));
		values.add(new PValueObject(null, "Ohne Schl\u00fcssel"));
		box.setItems(values);
		// Of the four entries, only the null one is dropped; the keyless entry stays as an item.
		assertEquals(3, box.getItemCount());

		box.setSelectedKeyValue("AT");
		assertEquals("\u00d6sterreich", box.getSelectedItem().getDescription());
		assertEquals("AT", box.getSelectedKeyValue());
		box.setSelectedKeyValue(49);
		assertEquals("Deutschland", box.getSelectedDescription());

		// an item without key is shown and selectable, but gives no key value
		box.setSelectedIndex(2);
		assertNull(box.getSelectedKeyValue());
		box.setMandatory(true);
		assertFalse(box.isValid());
		// an unknown key clears the selection
		box.setSelectedKeyValue("XX");
		assertNull(box.getSelectedItem());
		// Four notifications: "AT", 49, index 2, and the unknown key that cleared the selection.
		assertEquals(4, changes);

		// The value list box refuses plain list items, so its items can only come in through
		// setItems.
		try {
			box.setListItems(new ArrayList<PListBoxItem>());
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}
}
