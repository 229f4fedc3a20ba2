package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.datepicker.client.DatePicker;

import de.selnotec.ui.interfaces.ActionHandler;
import de.selnotec.ui.resources.CommonImageResources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A component for entering dates. It ensures that only valid dates are entered
 * by checking user input. <br>
 * This component produces the following events when using the data binding
 * framework:
 * 
 * <br>This component supports validation with the following 
 * {@link ConstraintValidationSupport} mechanisms: min, max, mandatory.
 * 
 * <ul>
 *   <li>{@link ValueChangeEvent}</li>
 * </ul>
 * 
 * Value of this component is bound to {@link Date}. See {@link #setValue(Date)}
 */
public class PDateBox extends PAbstractTextBox<Date> implements ActionHandler{
	/**
	 * DAY_MONTH_YEAR edits text as dd.MM.yyyy and gets a calendar popup; MONTH_YEAR edits text as
	 * MM/yyyy and has no popup.
	 */
	public enum Format {
		DAY_MONTH_YEAR, MONTH_YEAR
	}

	/**
	 * Operation id carried by the calendar action; performAction compares it with equals, so it is
	 * kept as a Long object.
	 */
	private static final Long SHOW_DATE_PICKER_ACTION_COMMAND = 1L;
    private static final String DAY_MONTH_YEAR_HINT_TEXT = "TT.MM.JJJJ";
    private static final String MONTH_YEAR_HINT_TEXT = "MM/JJJJ";

	private DateTimeFormat dateTimeFormat = null;
	private char separatorChar;
	private Format format = null;
	private ArrayList<Integer> validKeyCodes = new ArrayList<Integer>();
	private PopupPanel popup;
	private DatePicker picker;

	/**
	 * Constructs a new PDateBox with an empty description and day-month-year as
	 * format (DAY_MONTH_YEAR)
	 */
	public PDateBox() {
		this(null);
	}

	/**
	 * Constructs a new PDateBox with the given description and day-month-year
	 * as format (DAY_MONTH_YEAR)
	 * 
	 * @param description
	 *            Component description
	 */
	public PDateBox(String description) {
		this(description, Format.DAY_MONTH_YEAR);
	}

	/**
	 * Constructs a new PDateBox with the given description and format.
	 * 
	 * @param description
	 *            Component description
	 * @param format
	 *            Format
	 */
	public PDateBox(String description, Format format) {
		super(description);
		this.popup = new PopupPanel(true);
		this.picker = new DatePicker();

		// The format fixes the separator, the parse pattern and the hint text; any other format,
		// null included, throws.
		this.format = format;
		if (format == Format.MONTH_YEAR) {
			separatorChar = '/';
			dateTimeFormat = DateTimeFormat.getFormat("MM/yyyy");
			this.setHintText(MONTH_YEAR_HINT_TEXT);
		} else if (format == Format.DAY_MONTH_YEAR) {
			separatorChar = '.';
			dateTimeFormat = DateTimeFormat.getFormat("dd.MM.yyyy");
			this.setHintText(DAY_MONTH_YEAR_HINT_TEXT);
			// Only the day format gets the popup, this box as its own action handler and the
			// calendar action, so a MONTH_YEAR box never opens the picker.
			this.popup.setWidget(picker);
            this.popup.setStyleName("dateBoxPopup");
			this.addActionHandler(this);
			this.addAction(new PAction(null, SHOW_DATE_PICKER_ACTION_COMMAND, CommonImageResources.INSTANCE.calendar(), true));
		} else
			throw new RuntimeException("Given format not supported.");

		// Keys that pass through unchanged for navigation and deletion.
		validKeyCodes.add(KeyCodes.KEY_TAB);
		validKeyCodes.add(KeyCodes.KEY_BACKSPACE);
		validKeyCodes.add(KeyCodes.KEY_DELETE);
		validKeyCodes.add(KeyCodes.KEY_LEFT);
		validKeyCodes.add(KeyCodes.KEY_RIGHT);

		this.addKeyPressHandler(new KeyPressHandler() {

			@Override
			public void onKeyPress(KeyPressEvent event) {
				// The native key is cancelled unless it is a listed key without a character or Ctrl
				// plus a letter, so typed characters reach the text only through setTemporaryText. A
				// typed separator is dropped; separators appear only where formatText inserts them.
				if (!(validKeyCodes.contains(event.getNativeEvent().getKeyCode()) && event.getCharCode() == 0)
						&& !(event.isControlKeyDown() && Character.isLetter(event.getCharCode()))) {
					if (Character.isDigit(event.getCharCode()))
						setTemporaryText(formatText(getCursorPos(), getText(), String.valueOf(event.getCharCode())));

					((TextBox) event.getSource()).cancelKey();
				}
			}
		});

		this.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				// Call setValue again to format the text
				setValue(getValue(), false);
			}
		});

		// A picked date replaces the value, closes the popup and gives focus back to the box.
		picker.addValueChangeHandler(new ValueChangeHandler<Date>() {

			@Override
			public void onValueChange(ValueChangeEvent<Date> event) {
				setValue(event.getValue());
				popup.hide();
			    setFocus(true);
			}
		});
	}

	/**
	 * Returns the text that results from inserting inputText at offs, or currentText unchanged to
	 * reject the input. Reformatting happens only when typing at the end; an insertion elsewhere
	 * returns the raw combined text once it passes the checks.
	 */
	private String formatText(int offs, String currentText, String inputText) {
		if (inputText == null)
			// Nothing to do here
			return null;

		StringBuffer buf = new StringBuffer();

		boolean doformat = false;
		String leftText = currentText.substring(0, offs);
		String rightText = currentText.substring(offs, currentText.length());
		String newText = leftText + inputText + rightText;
		if (offs == currentText.length())
			doformat = true;

		// A leading separator would make the first field empty.
		if (newText.length() > 0 && newText.charAt(0) == separatorChar)
			return currentText;
		int sepcount = 0;

		for (int i = 0; i < newText.length(); i++) {
			char c = newText.charAt(i);
			if (!Character.isDigit(c) && c != separatorChar)
				return currentText;
			if (c == separatorChar)
				sepcount++;
		}

		// && binds tighter than ||, so MONTH_YEAR rejects a second separator and both formats
		// reject a third.
		if (format == Format.MONTH_YEAR && sepcount > 1 || sepcount > 2)
			return currentText;
		if (format == Format.MONTH_YEAR) {

			boolean sepyear = false;

			// characters are valid -> split into month and year
			int posmonth = newText.indexOf(separatorChar);

			String month = null;
			String year = null;

			// posmonth cannot be 0 here because a leading separator was rejected; -1 means no
			// separator has been inserted yet.
			if (posmonth > 0) {
				month = newText.substring(0, posmonth);
				sepyear = true;

				if (posmonth > 0 && newText.length() > posmonth + 1) {
					year = newText.substring(posmonth + 1, newText.length());
				}
			} else
				month = newText;

			// check validity

			if (month != null && month.length() > 2)
				return currentText;

			if (year != null && year.length() > 4)
				return currentText;

			if (doformat && (month != null && month.length() > 0)) {
				if (month.length() > 1) {
					// always add '/' if month has 2 digits
					buf.append(month);
					sepyear = true;
				} else {
					// A one-digit month that already has a separator with no year after it is
					// padded, e.g. "5/" becomes "05/".
					if (sepyear && (year == null || year.length() == 0)) {
						buf.append('0');
						buf.append(month);
					} else {
						// A single digit above 1 cannot begin a two-digit month, so it is padded
						// and the separator added: typing "3" gives "03/".
						if (month.charAt(0) > '1') {
							sepyear = true;
							buf.append('0');
						}
						buf.append(month);
					}
				}

				if (sepyear)
					buf.append(separatorChar);
				if (year != null && year.length() > 0)
					buf.append(changeYear(year));
			}
		} else {
			// validate day
			boolean sepmonth = false;
			boolean sepyear = false;

			// characters are valid -> split into day, month and year
			int positionDayMonthSeparator = newText.indexOf(separatorChar);

			String day = null;

			if (positionDayMonthSeparator > 0) {
				day = newText.substring(0, positionDayMonthSeparator);
				sepmonth = true;
			} else
				day = newText;

			// check validity
			if (day != null && day.length() > 2)
				return currentText;

			String month = null;
			String year = null;

			int positionMonthYearSeperator = newText.lastIndexOf(separatorChar);
			if (positionDayMonthSeparator > 0 && positionMonthYearSeperator > 0
					&& positionMonthYearSeperator > positionDayMonthSeparator) {
				month = newText.substring(positionDayMonthSeparator + 1, positionMonthYearSeperator);
				sepyear = true;
				if (newText.length() > positionMonthYearSeperator + 1)
					year = newText.substring(positionMonthYearSeperator + 1, newText.length());
			} else if (positionDayMonthSeparator > 0 && newText.length() > positionDayMonthSeparator + 1) {
				month = newText.substring(positionDayMonthSeparator + 1, newText.length());
			}

			// check validity
			if (month != null && month.length() > 2)
				return currentText;
			if (year != null && year.length() > 4)
				return currentText;

			if (doformat && (day != null && day.length() > 0)) {
				if (day.length() > 1) {
					// always add '.' if day has 2 digits
					sepmonth = true;
					buf.append(day);
				} else {
					// A one-digit day that already has a separator with no month after it is
					// padded, e.g. "7." becomes "07.".
					if (sepmonth && (month == null || month.length() == 0)) {
						buf.append('0');
						buf.append(day);
					} else {
						// Typing "4" into an empty box gives "04."; "1" stays "1" because 10 to 19
						// are still possible.
						if (day.charAt(0) > '3') {
							sepmonth = true;
							buf.append('0');
						}
						buf.append(day);
					}
				}

				if (sepmonth)
					buf.append(separatorChar);
				if (month != null && month.length() > 0) {
					if (month.length() > 1) {
						// always add '.' if month has 2 digits
						buf.append(month);
						sepyear = true;
					} else {
						if (sepyear && (year == null || year.length() == 0)) {
							buf.append('0');
							buf.append(month);
						} else {
							if (month.charAt(0) > '1') {
								sepyear = true;
								buf.append('0');
							}
							buf.append(month);
						}
					}
					if (sepyear)
						buf.append(separatorChar);
					if (year != null && year.length() > 0)
						buf.append(changeYear(year));
				}
			}
		}

		// Without reformatting the raw combined text is returned.
		return doformat ? buf.toString() : newText;
	}

	/**
	 * Expands a two-digit year using a window that starts 70 years before the current year. With a
	 * current year of 2030: century 20, compareYear 60, so "75" gives "1975" and "45" gives
	 * "2045". "19" and "20" stay as typed so the year can still be completed to four digits.
	 */
	private String changeYear(String year) {
		String ret = year;
		if (year != null && year.length() == 2) {
			int y = Integer.parseInt(year);
			if (y != 19 && y != 20) {
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				int century = currentYear / 100;
				int compareYear = (currentYear - 70) % 100;
				if (y >= compareYear)
					ret = "" + (century - 1) + ret;
				else
					ret = "" + century + ret;
			}
		}
		return ret;
	}

	@Override
	public boolean isValid() {
		// min and max count for every value; without a value only a mandatory box is invalid.
		if (getValue() == null)
			return !isMandatory();
		return (getMinValue() == null || getValue().compareTo(getMinValue()) >= 0) 
				&& (getMaxValue() == null || getValue().compareTo(getMaxValue()) <= 0);
	}

	@Override
	protected Date textToValue(String text) {
		// Text that does not match the pattern yields null instead of an exception.
		try {
			return dateTimeFormat.parse(text);
		} catch (IllegalArgumentException iae) {
			return null;
		}
	}

	@Override
	protected String valueToText(Date value) {
		if (value == null)
			return null;
		return dateTimeFormat.format(value);
	}

	@Override
	public void performAction(PAction action) {
		if (isEnabled() && action.getOperationId().equals(SHOW_DATE_PICKER_ACTION_COMMAND)){
	    	Date current = this.getValue();
	    	// With no value the picker opens on the current month.
	    	if (current == null)
	    		current = new Date();
	    	
	    	picker.setCurrentMonth(current);
	    	popup.showRelativeTo(this);
		}
	}
}
