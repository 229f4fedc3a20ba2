/*
 * Checks the text box, text area and some simple widgets: hints, defaults, mandatory and length
 * rules, regular expressions, and the actions run by Enter or by a click on an icon. Handlers
 * append to one shared list, and each test compares the whole list, so both the order and the
 * number of events are asserted, not just whether they happened. Typing is simulated by setting
 * the input element's value and then sending a key-up, which is what makes a box read the new
 * text.
 */
package de.selnotec.ui.components;

import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.RootPanel;

import de.selnotec.ui.interfaces.ActionHandler;
import de.selnotec.ui.interfaces.ValidityChangeHandler;
import de.selnotec.ui.resources.CommonImageResources;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.UITestCase;

import java.util.ArrayList;
import java.util.List;

public class TextInputTest extends UITestCase {

	/**
	 * Ordered log of what the handlers saw; tests compare it as a whole, so an extra or missing
	 * event breaks them.
	 */
	private final List<Object> reported = new ArrayList<Object>();

	/**
	 * Logs one "validity" entry each time the box reports that its validity changed.
	 */
	private ValidityChangeHandler validityCounter() {
		return new ValidityChangeHandler() {
			public void validityChanged() {
				reported.add("validity");
			}
		};
	}

	public void testMandatoryTextBoxWithHintDefaultAndActions() {
		PTextBox box = new PTextBox("Name");
		box.setHintText("Ihr Name");
		box.setDefaultValue("Meyer");
		box.addValidityChangeHandler(validityCounter());
		box.addActionHandler(new ActionHandler() {
			public void performAction(PAction action) {
				reported.add(action.getOperationId());
			}
		});
		// Two actions with operation ids 7 and 8, added in that order; the first one added is the
		// one Enter runs.
		box.addAction(new PAction(null, 7L, CommonImageResources.INSTANCE.search(), true));
		box.addAction(new PAction(null, 8L, CommonImageResources.INSTANCE.edit(), true));
		RootPanel.get().add(box);
		InputElement input = Events.input(box);

		// the hint is shown while empty and never taken as the value
		assertEquals("Ihr Name", input.getValue());
		assertNull(box.getValue());

		box.setMandatory(true);
		assertFalse(box.isValid());
		assertEquals("Name", box.getInvalidComponentDescriptions().get(0));
		// An invalid box carries the PTextBox-invalid style name on the widget itself.
		assertTrue(box.getStyleName().contains("PTextBox-invalid"));

		// Focusing removes the hint so the user types into an empty field.
		Events.focus(input);
		assertEquals("", input.getValue());
		input.setValue("Schulz");
		// Setting the element's value alone does not update the widget; the key-up makes the box
		// take the text.
		Events.keyUp(input, 'z');
		assertEquals("Schulz", box.getValue());
		assertTrue(box.isValid());
		assertTrue(box.getInvalidComponentDescriptions().isEmpty());

		// Enter runs the first action, a click on an icon its own
		Events.keyPressCode(input, KeyCodes.KEY_ENTER);
		Events.click(Events.byClass(box, "PTextBoxAction", 1));
		// A reset returns to the default value "Meyer", not to null. The box stays valid, so no
		// third validity entry is logged.
		box.reset();
		assertEquals("Meyer", box.getValue());
		// validity flipped twice: invalid once mandatory, valid once typed
		assertEquals(java.util.Arrays.<Object> asList("validity", "validity", 7L, 8L), reported);
	}

	public void testEventsReachTheirHandlersAndADisabledBoxRunsNoAction() {
		// Final so the handler can compare the event source with this box.
		final PTextBox box = new PTextBox("Name");
		box.addValueChangeHandler(new ValueChangeHandler<String>() {
			public void onValueChange(ValueChangeEvent<String> event) {
				reported.add(event.getSource() == box ? "value from box" : "value from " + event.getSource());
			}
		});
		box.addAttachHandler(new AttachEvent.Handler() {
			public void onAttachOrDetach(AttachEvent event) {
				reported.add("attached");
			}
		});
		box.addActionHandler(new ActionHandler() {
			public void performAction(PAction action) {
				reported.add(action.getOperationId());
			}
		});
		box.addAction(new PAction(null, 7L, CommonImageResources.INSTANCE.search(), true));
		RootPanel.get().add(box);
		// The key-up fires one value change whose source is the box itself.
		Events.keyUp(Events.input(box), 'x');
		// After disabling, the click on the action icon logs nothing, so the list ends with the
		// value change.
		box.setEnabled(false);
		Events.click(Events.byClass(box, "PTextBoxAction", 0));
		// The attach handler fired once, when the box was added to the root panel before the
		// key-up.
		assertEquals(java.util.Arrays.<Object> asList("attached", "value from box"), reported);
	}

	/**
	 * Limits of 3 to 5 characters: "ab" (2) is too short, "abcd" (4) is within, "abcdef" (6) is
	 * too long.
	 */
	public void testTextBoxLengthCaseAndExpressionRules() {
		PTextBox box = new PTextBox();
		box.setMinLength(3);
		box.setMaxLength(5);
		box.setValue("ab");
		assertFalse(box.isValid());
		box.setValue("abcd");
		assertTrue(box.isValid());
		box.setValue("abcdef");
		assertFalse(box.isValid());
		// an empty box that is not mandatory skips every rule
		box.setValue(null);
		assertTrue(box.isValid());

		// "12a" fails although it contains digits, so the expression must match the whole text.
		box.setRegularExpression("[0-9]+");
		box.setValue("12a");
		assertFalse(box.isValid());
		box.setValue("123");
		assertTrue(box.isValid());

		box.setUpperCase(true);
		// Upper case is shown with a style class on the input element.
		assertTrue(Events.input(box).getClassName().contains("PTextBoxInput-uppercase"));
		assertEquals("123", box.getValue());

		// a removed default action gives Enter to the next one
		box.addAction(new PAction(null, 1L, null, true));
		box.addAction(new PAction(null, 2L, null, true));
		box.removeAction(new PAction(null, 1L, null, true));
		box.addActionHandler(new ActionHandler() {
			public void performAction(PAction action) {
				reported.add(action.getOperationId());
			}
		});
		// The box is attached only after the actions and the handler are in place.
		RootPanel.get().add(box);
		Events.keyPressCode(Events.input(box), KeyCodes.KEY_ENTER);
		assertEquals(java.util.Arrays.<Object> asList(2L), reported);
	}

	public void testTextAreaMaxLengthAndMandatory() {
		PTextArea area = new PTextArea("Bemerkung");
		area.addValidityChangeHandler(validityCounter());
		area.setMaxLength(5);
		area.setMandatory(true);
		assertFalse(area.isValid());
		assertEquals("Bemerkung", area.getInvalidComponentDescriptions().get(0));
		RootPanel.get().add(area);

		// The widget wraps the textarea, so the element is found by tag name and cast to
		// TextAreaElement.
		com.google.gwt.dom.client.TextAreaElement element = area.getElement().getElementsByTagName("textarea")
				.getItem(0).cast();
		// Seven characters typed against a maximum of 5 leave "abcde" as the value.
		element.setValue("abcdefg");
		Events.keyUp(element, 'g');
		assertEquals("abcde", area.getValue());
		assertTrue(area.isValid());
		area.reset();
		assertNull(area.getValue());
		// Three validity changes: invalid once mandatory, valid after typing, invalid again after
		// the reset cleared the value.
		assertEquals(3, reported.size());
	}

	public void testOtherSimpleWidgets() {
		PPasswordTextBox password = new PPasswordTextBox();
		password.setValue("geheim");
		// Text set with setValue reads back unchanged through getText; the input has type
		// "password".
		assertEquals("geheim", password.getText());
		assertEquals("password", Events.input(password).getType());

		PCheckBox check = new PCheckBox("Aktiv", "Aktiv");
		check.setValue(true);
		// A reset unchecks the box, and a check box without further rules is valid.
		check.reset();
		assertFalse(check.getValue());
		assertTrue(check.isValid());

		PLabel label = new PLabel("Text", null);
		// A label's primary style name is "WLabel".
		assertEquals("WLabel", label.getStylePrimaryName());
		assertTrue(label.isValid());

		PButton button = new PButton("OK");
		// Enabling and disabling toggle the PButton-disabled style name.
		button.setEnabled(false);
		assertTrue(button.getStyleName().contains("PButton-disabled"));
		button.setEnabled(true);
		assertFalse(button.getStyleName().contains("PButton-disabled"));
	}
}
