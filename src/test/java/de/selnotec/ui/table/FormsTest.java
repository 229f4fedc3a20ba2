/*
 * Checks form components through the browser DOM: a PValidatableGroup that collects the
 * descriptions of its invalid members, a two-column ContentFlexTable that lays out labelled
 * fields, and a PDisclosureGroupPanel that opens, closes and reports validity. Each test builds
 * widgets and adds them to RootPanel so their elements exist in the page. It then asserts on the
 * widgets' state and on elements found by class name through Events. The shared counter handler
 * adds to validityChanges, and tests that register it assert on that count.
 */
package de.selnotec.ui.table;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.RootPanel;

import de.selnotec.ui.components.PDisclosureGroupPanel;
import de.selnotec.ui.components.PNumberBox;
import de.selnotec.ui.components.PTextBox;
import de.selnotec.ui.components.PValidatableGroup;
import de.selnotec.ui.interfaces.ValidityChangeHandler;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.UITestCase;

import java.util.Arrays;

public class FormsTest extends UITestCase {

	/**
	 * Raised only by counter; tests read it after a change to check how many validity
	 * notifications fired.
	 */
	private int validityChanges;

	private final ValidityChangeHandler counter = new ValidityChangeHandler() {
		public void validityChanged() {
			validityChanges++;
		}
	};

	/**
	 * The box starts invalid while empty, which the tests need so that a group is invalid before
	 * any value is set.
	 */
	private static PTextBox mandatoryBox(String description) {
		PTextBox box = new PTextBox(description);
		box.setMandatory(true);
		return box;
	}

	public void testGroupCollectsInvalidDescriptions() {
		PTextBox name = mandatoryBox("Name");
		PTextBox city = mandatoryBox("Ort");
		PNumberBox age = new PNumberBox("Alter");
		PValidatableGroup group = new PValidatableGroup();
		assertTrue(group.isValid());
		group.addValidatable(name);
		group.addValidatable(age);
		group.addValidatable(city);
		assertFalse(group.isValid());
		// The descriptions follow the order of addition and leave out "Alter", since the number
		// box is not mandatory and stays valid when empty.
		assertEquals(Arrays.asList("Name", "Ort"), group.getInvalidComponentDescriptions());
		name.setValue("Meyer");
		city.setValue("Essen");
		assertTrue(group.isValid());
		assertTrue(group.getInvalidComponentDescriptions().isEmpty());
	}

	public void testContentFlexTableLaysOutFieldsAndPassesValidityOn() {
		// Two columns give column indexes 0 and 1; further down, addField(2, ...) and a table of 4
		// columns are both refused.
		ContentFlexTable table = new ContentFlexTable(2);
		table.addValidityChangeHandler(counter);
		PTextBox name = mandatoryBox("Name");
		PTextBox city = new PTextBox("Ort");
		table.addValidatableField(0, "Name", name);
		table.addValidatableField(1, "Ort", city);
		// Column 0 of the first row already holds Name, so Vorname goes into the left container of
		// the second row.
		table.addValidatableField(0, "Vorname", mandatoryBox("Vorname"));
		RootPanel.get().add(table);

		// the first row holds name and city side by side, the second the first name on the left
		Element firstLeft = Events.byClass(table, "twoColumnsLeftContainer", 0);
		Element firstRight = Events.byClass(table, "twoColumnsRightContainer", 0);
		Element secondLeft = Events.byClass(table, "twoColumnsLeftContainer", 1);
		assertEquals("Name", Events.byClass(firstLeft, "labelContainer", 0).getInnerText());
		assertEquals("Ort", Events.byClass(firstRight, "labelContainer", 0).getInnerText());
		assertEquals("Vorname", Events.byClass(secondLeft, "labelContainer", 0).getInnerText());
		assertTrue(firstLeft.isOrHasChild(name.getElement()));

		assertFalse(table.isValid());
		assertEquals(Arrays.asList("Name", "Vorname"), table.getInvalidComponentDescriptions());
		name.setValue("Meyer");
		// Setting the name brings one notification, even though the empty Vorname keeps the table
		// invalid.
		assertEquals(1, validityChanges);

		// The arguments are column, then row: (0, 1) relabels Vorname, and (1, 0) below hides the
		// container two levels above city.
		table.setFieldDescription(0, 1, "Rufname");
		assertEquals("Rufname", Events.byClass(secondLeft, "labelContainer", 0).getInnerText());
		table.setFieldVisible(1, 0, false);
		assertFalse(city.getParent().getParent().isVisible());
		// a field added without a description gets its label before the widget
		PTextBox zip = new PTextBox();
		table.addField(1, zip);
		table.setFieldDescription(1, 1, "PLZ");
		// The label is the first child element of the container two levels above the box.
		assertEquals("PLZ", zip.getParent().getParent().getElement().getFirstChildElement().getInnerText());

		// a column out of range is refused, a reset empties the table
		try {
			table.addField(2, new PTextBox());
			fail();
		} catch (RuntimeException expected) {
		}
		table.reset();
		assertEquals(0, table.getWidgetCount());
		assertTrue(table.isValid());
		try {
			new ContentFlexTable(4);
			fail();
		} catch (RuntimeException expected) {
		}
	}

	public void testDisclosureGroupOpensClosesAndReportsValidity() {
		PDisclosureGroupPanel group = new PDisclosureGroupPanel(true);
		group.addValidityChangeHandler(counter);
		PTextBox name = mandatoryBox("Name");
		group.addValidatableWidget("Person", name);
		group.add("Adresse", new PTextBox(), true);
		group.addHeadless(new PTextBox());
		group.add("Bank", new PTextBox());
		RootPanel.get().add(group);

		assertFalse(group.isValid());
		assertEquals(Arrays.asList("Name"), group.getInvalidComponentDescriptions());
		// indexed headers count the visible headers only
		assertEquals("1", Events.byClass(group, "PDisclosurePanelHeaderIndexLabel", 0).getInnerText());
		assertEquals("3", Events.byClass(group, "PDisclosurePanelHeaderIndexLabel", 3).getInnerText());
		assertTrue(Events.byClass(group, "PDisclosurePanelHeaderTextLabel", 0).getParentElement()
				.getParentElement().getClassName().contains("invalid"));

		// a click on a header toggles its panel; a group added closed has the closed style at once
		assertFalse(group.isOpen(0));
		// Panel 0, added through addValidatableWidget, starts closed; panel 1, added with true,
		// starts open.
		assertEquals("PDisclosurePanel PDisclosurePanel-closed", group.getWidget(0).getStyleName());
		assertEquals("PDisclosurePanel PDisclosurePanel-open", group.getWidget(1).getStyleName());
		Events.click(Events.byClass(group, "header", 0));
		assertTrue(group.isOpen(0));
		Events.click(Events.byClass(group, "header", 0));
		assertFalse(group.isOpen(0));

		group.openAll();
		assertTrue(group.isOpen(3));
		group.openFirstOnly();
		assertTrue(group.isOpen(0));
		assertFalse(group.isOpen(1));
		group.closeAll();
		assertFalse(group.isOpen(0));
		group.setOpen(1, true);
		assertTrue(group.isOpen(1));
		// Index 9 is past the four panels, and the call must not throw.
		group.setOpen(9, true);

		group.setShowFirstOnly(true);
		// Showing the first panel only leaves one widget in the group; turning it off brings all
		// four back.
		assertEquals(1, group.getWidgetCount());
		group.setShowFirstOnly(false);
		assertEquals(4, group.getWidgetCount());

		name.setValue("Meyer");
		assertTrue(group.isValid());
		// invalid when added, valid when typed
		assertEquals(2, validityChanges);

		// a removed panel takes its field's validity with it
		group.addValidatableWidget("Kontakt", mandatoryBox("Telefon"));
		assertFalse(group.isValid());
		group.removeAll();
		assertTrue(group.isValid());
		assertTrue(group.getInvalidComponentDescriptions().isEmpty());
		// Adding the invalid Telefon box and then removing all panels bring two more
		// notifications, for 4 in all.
		assertEquals(4, validityChanges);
	}
}
