/*
 * Drives the date and date-time boxes through simulated key presses and clicks, then checks the
 * text each shows, the Date it returns and its validity. A shared helper attaches a box to the
 * root panel, focuses its input and sends one key press per character, so typed input takes the
 * same event path a user's would. Returned dates are checked by formatting them with a fixed
 * pattern rather than by comparing Date objects.
 */
package de.selnotec.ui.components;

import com.google.gwt.dom.client.InputElement;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DatePicker;

import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.UITestCase;

import java.util.Date;

public class DateInputTest extends UITestCase {

	/**
	 * Day pattern used both to parse expected dates and to format the boxes' values; it is created
	 * in gwtSetUp, so every test method gets it before it runs.
	 */
	private DateTimeFormat DAY;

	@Override
	protected void gwtSetUp() {
		DAY = DateTimeFormat.getFormat("dd.MM.yyyy");
	}

	/**
	 * The box is attached first because a detached widget receives no browser events. Only key
	 * presses are sent, no key-ups, so the returned input shows what the key-press handling alone
	 * wrote.
	 */
	private static InputElement typeInto(Widget box, String digits) {
		RootPanel.get().add(box);
		InputElement input = Events.input(box);
		Events.focus(input);
		for (int i = 0; i < digits.length(); i++) {
			Events.keyPress(input, digits.charAt(i));
		}
		return input;
	}

	public void testTypedDigitsBecomeADateAndThePickerSetsIt() {
		PDateBox box = new PDateBox("Geburtstag");
		assertEquals("TT.MM.JJJJ", Events.input(box).getValue());
		// Six digits fill day 31, month 12 and the two-digit year 75, which the box shows as 1975
		// with the separators added by itself.
		InputElement input = typeInto(box, "311275");
		assertEquals("31.12.1975", input.getValue());
		assertEquals("31.12.1975", DAY.format(box.getValue()));

		// the calendar action opens the date picker; the picked date becomes the value
		Events.click(Events.byClass(box, "PTextBoxAction", 0));
		DatePicker picker = null;
		// The picker opens in a popup on the root panel, so the panel is scanned for a PopupPanel
		// whose content is a DatePicker; if there were several, the last one would win.
		for (Widget widget : RootPanel.get()) {
			if (widget instanceof PopupPanel && ((PopupPanel) widget).getWidget() instanceof DatePicker) {
				picker = (DatePicker) ((PopupPanel) widget).getWidget();
			}
		}
		assertNotNull(picker);
		// The picker opens on the month of the box's current value, 31.12.1975, and not on today's
		// month.
		assertEquals("12.1975", DateTimeFormat.getFormat("MM.yyyy").format(picker.getCurrentMonth()));
		picker.setValue(DAY.parse("02.01.2024"), true);
		assertEquals("02.01.2024", input.getValue());
		// Picking a date with events enabled closes the popup, which detaches the picker.
		assertFalse(picker.isAttached());
	}

	public void testDayMonthYearRules() {
		// single digits that cannot start a day or month are padded, separators are not typed
		assertEquals("04.05.", typeInto(new PDateBox(), "4.5").getValue());
		assertEquals("1", typeInto(new PDateBox(), "1").getValue());
		// a fifth year digit and a third day digit are refused
		assertEquals("01.01.2020", typeInto(new PDateBox(), "0101202012").getValue());
		assertEquals("01.01.1985", typeInto(new PDateBox(), "01011985").getValue());

		// two-digit years are expanded within the 70-year window of the current year
		int year = new Date().getYear() + 1900;
		int future = (year + 20) % 100;
		String expected = String.valueOf(year + 20);
		assertEquals("01.01." + expected, typeInto(new PDateBox(), "0101" + (future < 10 ? "0" : "") + future).getValue());

		PDateBox mandatory = new PDateBox("Datum");
		mandatory.setMandatory(true);
		// A mandatory box with no value is invalid before any minimum is set.
		assertFalse(mandatory.isValid());
		mandatory.setMinValue(DAY.parse("01.01.2000"));
		mandatory.setValue(DAY.parse("31.12.1999"));
		// 31.12.1999 is one day below the minimum, so the box is invalid even though it has a
		// value.
		assertFalse(mandatory.isValid());
		mandatory.setValue(DAY.parse("01.01.2000"));
		assertTrue(mandatory.isValid());
	}

	public void testMonthYearFormat() {
		PDateBox box = new PDateBox("Monat", PDateBox.Format.MONTH_YEAR);
		InputElement input = typeInto(box, "32024");
		assertEquals("03/2024", input.getValue());
		assertEquals("03/2024", DateTimeFormat.getFormat("MM/yyyy").format(box.getValue()));
		// a MONTH_YEAR box has no calendar action
		assertNull(Events.byClass(box, "PTextBoxAction", 0));
	}

	public void testDateTimeShortAndLong() {
		PDateTimeBox shortBox = new PDateTimeBox("Termin");
		assertEquals("dd.MM.yyyy HH:mm", Events.input(shortBox).getValue());
		InputElement input = typeInto(shortBox, "241220241830");
		assertEquals("24.12.2024 18:30", input.getValue());
		assertEquals("24.12.2024 18:30",
				DateTimeFormat.getFormat("dd.MM.yyyy HH:mm").format(shortBox.getValue()));

		PDateTimeBox longBox = new PDateTimeBox("Zeit", PDateTimeBox.Format.DATE_TIME_LONG);
		input = typeInto(longBox, "0102202493077");
		assertEquals("01.02.2024 09:30:07", input.getValue());
		assertEquals("01.02.2024 09:30:07",
				DateTimeFormat.getFormat("dd.MM.yyyy HH:mm:ss").format(longBox.getValue()));

		// a year of the 1900s typed in full; min and max count in a box that is not mandatory
		PDateTimeBox optional = new PDateTimeBox("Termin");
		assertEquals("24.12.1985 18:30", typeInto(optional, "241219851830").getValue());
		optional.setMinValue(DAY.parse("01.01.2000"));
		assertFalse(optional.isValid());
		optional.setValue(null);
		assertTrue(optional.isValid());
	}
}
