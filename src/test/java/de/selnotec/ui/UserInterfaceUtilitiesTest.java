/*
 * Checks the static factories of UserInterfaceUtilities. Each factory should copy the constraints
 * it is given onto the component and drop bounds whose type does not match the field class. Date
 * format codes should pick a mask or fail, and null constraints should leave the component's
 * defaults. The tests also check that the invalid-panel messages switch wording between one and
 * several names. One TestConstraints object is changed between factory calls, so each assertion
 * reflects the values set just before it.
 */
package de.selnotec.ui;

import com.google.gwt.i18n.client.DateTimeFormat;

import de.selnotec.ui.components.PDateBox;
import de.selnotec.ui.components.PDateTimeBox;
import de.selnotec.ui.components.PDecimalNumberBox;
import de.selnotec.ui.components.PNumberBox;
import de.selnotec.ui.components.PTextArea;
import de.selnotec.ui.components.PTextBox;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.TestConstraints;
import de.selnotec.ui.test.UITestCase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class UserInterfaceUtilitiesTest extends UITestCase {

	public void testFactoriesApplyConstraints() {
		TestConstraints text = new TestConstraints(String.class);
		text.mandatory = true;
		text.upperCase = true;
		text.minCharacters = 2;
		text.maxCharacters = 4;
		text.defaultValue = "AB";
		// The three-argument overload takes a label and a hint; the hint comes back unchanged from
		// getHintText.
		PTextBox box = UserInterfaceUtilities.createTextBox(text, "Code", "Hinweis");
		assertTrue(box.isMandatory());
		assertEquals(2, box.getMinLength());
		assertEquals(4, box.getMaxLength());
		assertEquals("Hinweis", box.getHintText());
		// Upper case is expected as a CSS class on the input element, not as a change of the
		// value.
		assertTrue(Events.input(box).getClassName().contains("uppercase"));
		// reset restores the default value "AB".
		box.reset();
		assertEquals("AB", box.getValue());
		// Five characters exceed the maximum of 4, so the box must report invalid.
		box.setValue("ABCDE");
		assertFalse(box.isValid());

		TestConstraints number = new TestConstraints(Integer.class);
		number.mandatory = true;
		number.minValue = 1;
		number.maxValue = 9;
		number.defaultValue = 5;
		PNumberBox numberBox = UserInterfaceUtilities.createNumberBox(number, "Menge");
		assertEquals(Integer.valueOf(1), numberBox.getMinValue());
		assertEquals(Integer.valueOf(9), numberBox.getMaxValue());
		assertEquals(Integer.valueOf(5), numberBox.getDefaultValue());
		// bounds of another type are skipped
		number.minValue = new BigDecimal("1");
		// The one-argument overload is used here; its result must carry no minimum.
		assertNull(UserInterfaceUtilities.createNumberBox(number).getMinValue());

		TestConstraints decimal = new TestConstraints(BigDecimal.class);
		decimal.minValue = new BigDecimal("0.5");
		// An Integer maximum on a BigDecimal field, so getMaxValue returns null below.
		decimal.maxValue = 7;
		decimal.decimalFormat = 0;
		// One post decimal makes 3.14 show as 3.1; with format 2 the value 0.25 shows as 25%.
		decimal.preDecimals = 2;
		decimal.postDecimals = 1;
		PDecimalNumberBox decimalBox = UserInterfaceUtilities.createDecimalNumberBox(decimal, "Preis");
		assertEquals(new BigDecimal("0.5"), decimalBox.getMinValue());
		assertNull(decimalBox.getMaxValue());
		decimalBox.setValue(new BigDecimal("3.14"));
		assertEquals("3.1", Events.input(decimalBox).getValue());
		decimal.decimalFormat = 2;
		decimalBox = UserInterfaceUtilities.createDecimalNumberBox(decimal, "Anteil");
		decimalBox.setValue(new BigDecimal("0.25"));
		assertEquals("25%", Events.input(decimalBox).getValue());

		TestConstraints area = new TestConstraints(String.class);
		area.mandatory = true;
		area.maxCharacters = 100;
		PTextArea textArea = UserInterfaceUtilities.createTextArea(area, "Text");
		assertTrue(textArea.isMandatory());
		assertEquals(100, textArea.getMaxLength());

		// The text-area constraints are reused: the list box takes over mandatory, while the check
		// box is still valid with nothing set.
		assertTrue(UserInterfaceUtilities.createListBox(area, "Liste").isMandatory());
		assertTrue(UserInterfaceUtilities.createCheckBox(area, "Haken").isValid());
	}

	public void testDateFactoriesAndNullConstraints() {
		TestConstraints date = new TestConstraints(Date.class);
		// Format 4 fills the empty date input with a month mask, 2 with a day mask, and 3 makes
		// createDateBox throw.
		date.dateFormat = 4;
		date.mandatory = true;
		PDateBox monthBox = UserInterfaceUtilities.createDateBox(date, "Monat");
		assertEquals("MM/JJJJ", Events.input(monthBox).getValue());
		assertTrue(monthBox.isMandatory());
		date.dateFormat = 2;
		assertEquals("TT.MM.JJJJ", Events.input(UserInterfaceUtilities.createDateBox(date)).getValue());
		date.dateFormat = 3;
		try {
			UserInterfaceUtilities.createDateBox(date);
			fail();
		} catch (RuntimeException expected) {
		}

		// For date-time boxes, format 6 gives the pattern with seconds and format 3 the one
		// without, checked by setting a parsed date and reading it back.
		date.dateFormat = 6;
		PDateTimeBox longBox = UserInterfaceUtilities.createDateTimeBox(date, "Zeit");
		assertEquals("dd.MM.yyyy HH:mm:ss", Events.input(longBox).getValue());
		date.dateFormat = 3;
		PDateTimeBox shortBox = UserInterfaceUtilities.createDateTimeBox(date);
		shortBox.setValue(DateTimeFormat.getFormat("dd.MM.yyyy HH:mm").parse("01.02.2024 10:15"));
		assertEquals("01.02.2024 10:15", Events.input(shortBox).getValue());

		// null constraints keep the defaults
		PTextBox box = UserInterfaceUtilities.createTextBox(null);
		assertFalse(box.isMandatory());
		// -1 is the unlimited maximum length.
		assertEquals(-1, box.getMaxLength());
		assertFalse(UserInterfaceUtilities.createDateBox(null).isMandatory());
		assertFalse(UserInterfaceUtilities.createDateTimeBox(null).isMandatory());
		assertNull(UserInterfaceUtilities.createNumberBox(null).getMinValue());
		assertEquals(-1, UserInterfaceUtilities.createTextArea(null).getMaxLength());
	}

	public void testInvalidMessagesWithPluralForms() {
		// One name gives the singular sentence; two or more give a plural heading, then a line
		// break and the names joined by ", ".
		String one = UserInterfaceUtilities.createPanelInvalidMessage(new ArrayList<String>(Arrays.asList("Name")));
		assertTrue(one, one.startsWith("Das Feld Name ist ein Pflichtfeld"));
		String several = UserInterfaceUtilities.createPanelInvalidMessage(new ArrayList<String>(Arrays.asList(
				"Name", "Ort")));
		assertTrue(several, several.startsWith("Die folgenden Felder") && several.endsWith("\nName, Ort"));

		String step = UserInterfaceUtilities.createProcessPanelInvalidMessage(new ArrayList<String>(Arrays
				.asList("Adresse")));
		assertTrue(step, step.startsWith("Der Arbeitsschritt Adresse"));
		String steps = UserInterfaceUtilities.createProcessPanelInvalidMessage(new ArrayList<String>(Arrays.asList(
				"Adresse", "Bank", "Vertrag")));
		assertTrue(steps, steps.endsWith("\nAdresse, Bank, Vertrag"));

		// An empty list and a null list must both end in a RuntimeException.
		try {
			UserInterfaceUtilities.createPanelInvalidMessage(new ArrayList<String>());
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			UserInterfaceUtilities.createProcessPanelInvalidMessage(null);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
