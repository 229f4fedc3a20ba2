package de.selnotec.ui.components;

import com.google.gwt.dom.client.InputElement;
import com.google.gwt.user.client.ui.RootPanel;

import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.UITestCase;

import java.math.BigDecimal;

public class NumberInputTest extends UITestCase {

	public void testNumberBoxTakesDigitsAndChecksMinMax() {
		PNumberBox box = new PNumberBox("Anzahl");
		box.setMandatory(true);
		box.setMinValue(10);
		box.setMaxValue(20);
		RootPanel.get().add(box);
		InputElement input = Events.input(box);
		Events.focus(input);

		// a typed letter is cancelled, digits pass
		assertFalse(Events.keyPressCancelled(input, '5'));
		assertTrue(Events.keyPressCancelled(input, 'x'));
		assertTrue(Events.keyPressCancelled(input, '-'));

		input.setValue("5");
		Events.keyUp(input, '5');
		assertEquals(Integer.valueOf(5), box.getValue());
		assertFalse(box.isValid());
		box.setValue(15);
		assertTrue(box.isValid());
		box.setValue(21);
		assertFalse(box.isValid());
		assertEquals("Anzahl", box.getInvalidComponentDescriptions().get(0));
		// text that is no int is no value
		box.setValue(null);
		input.setValue("2147483648");
		Events.keyUp(input, '8');
		assertNull(box.getValue());

		PLongNumberBox longBox = new PLongNumberBox();
		longBox.setMandatory(true);
		longBox.setMinValue(3000000000L);
		longBox.setValue(2147483648L);
		assertFalse(longBox.isValid());
		longBox.setValue(3000000001L);
		assertTrue(longBox.isValid());
		assertEquals("3000000001", Events.input(longBox).getValue());

		// min and max also count in a box that is not mandatory, which may stay empty
		PNumberBox optional = new PNumberBox();
		optional.setMaxValue(20);
		optional.setValue(21);
		assertFalse(optional.isValid());
		optional.setValue(null);
		assertTrue(optional.isValid());
	}

	public void testDecimalFormats() {
		PDecimalNumberBox box = new PDecimalNumberBox("Betrag");
		box.setDecimalFormat(PDecimalNumberBox.DECIMAL_FORMAT, 3, 2);
		RootPanel.get().add(box);
		InputElement input = Events.input(box);

		// typed text with a decimal comma is rounded to the post decimals, shown formatted on blur
		Events.focus(input);
		input.setValue("1234,567");
		Events.keyUp(input, '7');
		assertEquals(new BigDecimal("1234.57"), box.getValue());
		Events.blur(input);
		assertEquals("1234.57", input.getValue());
		// on focus the plain number comes back for editing
		Events.focus(input);
		assertEquals("1234,57", input.getValue());

		box.setDecimalFormat(PDecimalNumberBox.DECIMAL_FORMAT, 1, 0);
		box.setValue(new BigDecimal("7.5"));
		assertEquals("8", input.getValue());

		box.setDecimalFormat(PDecimalNumberBox.PERCENTAGE_FORMAT, 3, 2);
		input.setValue("12,5");
		Events.keyUp(input, '5');
		assertEquals(0, new BigDecimal("0.125").compareTo(box.getValue()));
		Events.blur(input);
		assertEquals("12.5%", input.getValue());
		// a percentage that is set keeps its decimals as a typed one does
		box.setValue(new BigDecimal("0.125"));
		assertEquals(new BigDecimal("0.125"), box.getValue());

		box.setDecimalFormat(PDecimalNumberBox.CURRENCY_FORMAT, 3, 2);
		box.setValue(new BigDecimal("3"));
		assertTrue(input.getValue(), input.getValue().contains("3.00"));

		// min and max, and text that is no number
		box.setMinValue(new BigDecimal("5"));
		assertFalse(box.isValid());
		input.setValue("1,2,3");
		Events.keyUp(input, '3');
		assertNull(box.getValue());
		assertTrue(box.isValid());
		box.setMandatory(true);
		assertFalse(box.isValid());

		// the marked state follows the text as typed
		box.setMinValue(null);
		box.setMaxValue(new BigDecimal("1000"));
		input.setValue("150");
		Events.keyUp(input, '0');
		assertFalse(box.getStyleName().contains("invalid"));
		input.setValue("1500");
		Events.keyUp(input, '0');
		assertTrue(box.getStyleName().contains("invalid"));
	}
}
