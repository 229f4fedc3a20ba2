package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A component for entering dates including time.
 * 
 * <br>This component supports validation with the following 
 * {@link ConstraintValidationSupport} mechanisms: min, max, mandatory.
 * 
 * <ul>
 * 	<li>{@link ValueChangeEvent}</li>
 * </ul>
 * 
 * Value of this component is bound to {@link Date}. See {@link #setValue(Date)} 
 */
public class PDateTimeBox extends PAbstractTextBox<Date> {

	/**
	 * Both patterns use '.' in the date, ' ' before the time and ':' in the time; DATE_TIME_LONG
	 * adds seconds.
	 */
	public enum Format {
		DATE_TIME_SHORT("dd.MM.yyyy HH:mm"), DATE_TIME_LONG("dd.MM.yyyy HH:mm:ss");
		private String pattern;

		private Format(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}

		public DateTimeFormat getDateTimeFormat() {
			return DateTimeFormat.getFormat(pattern);
		}

		public char getDateSeparator() {
			return '.';
		}

		public char getTimeSeparator() {
			return ':';
		}

		public char getDateTimeSeparator() {
			return ' ';
		}

		/**
		 * Returns the text that results from inserting inputText at offs, or currentText unchanged
		 * to reject the input. Only typing at the end is reformatted; otherwise the raw combined
		 * text is returned after the length checks.
		 */
		public String format(int offs, String currentText, String inputText) {
			if (inputText == null)
				// Nothing to do here
				return null;
			// A null current text is treated as empty.
			if (currentText == null)
				currentText = "";

			StringBuffer buf = new StringBuffer();

			String leftText = currentText.substring(0, offs);
			String rightText = currentText.substring(offs, currentText.length());
			String all = leftText + inputText + rightText;

			boolean doformat = (offs == currentText.length());

			String day = null;
			String month = null;
			String year = null;
			String hour = null;
			String minute = null;
			String second = null;

			// Fields are split at the first matching separator after the previous one: day '.'
			// month '.' year ' ' hour ':' minute ':' second. A field exists only once the
			// separator before it is present, and each is trimmed.
			int daysep = all.indexOf(getDateSeparator());
			if (daysep > 0) {
				day = all.substring(0, daysep).trim();

				int monthsep = all.indexOf(getDateSeparator(), daysep + 1);
				if (monthsep > 0) {
					month = all.substring(daysep + 1, monthsep).trim();

					int yearsep = all.indexOf(getDateTimeSeparator(), monthsep + 1);
					if (yearsep > 0) {
						year = all.substring(monthsep + 1, yearsep).trim();

						int hoursep = all.indexOf(getTimeSeparator(), yearsep + 1);
						if (hoursep > 0) {
							hour = all.substring(yearsep + 1, hoursep).trim();

							int minutesep = all.indexOf(getTimeSeparator(), hoursep + 1);
							if (this == DATE_TIME_LONG && minutesep > 0) {
								minute = all.substring(hoursep + 1, minutesep).trim();
								second = all.substring(minutesep + 1).trim();
							} else {
								minute = all.substring(hoursep + 1).trim();
							}
						} else {
							hour = all.substring(yearsep + 1).trim();
						}
					} else {
						year = all.substring(monthsep + 1).trim();
					}
				} else {
					month = all.substring(daysep + 1).trim();
				}
			} else {
				day = all;
			}

			// Now day, month, year, hour and so on are all trimmed strings or null.
			// Check length first
			if (day != null && day.length() > 2)
				return currentText;
			if (month != null && month.length() > 2)
				return currentText;
			if (year != null && year.length() > 4)
				return currentText;
			if (hour != null && hour.length() > 2)
				return currentText;
			if (minute != null && minute.length() > 2)
				return currentText;
			if (second != null && second.length() > 2)
				return currentText;

			// Now reformat the date
			if (doformat) {
				// Add day
				if (day != null) {
					day = formatDay(day);
					buf.append(day);
					if (day.length() == 2) {
						buf.append(getDateSeparator());

						// Add month
						if (month != null) {
							month = formatMonth(month);
							buf.append(month);
							if (month.length() == 2) {
								buf.append(getDateSeparator());

								// Add year
								if (year != null) {
									year = formatYear(year);
									buf.append(year);
									// A two-digit year has been expanded by formatYear, so the
									// time part follows once the year reaches four digits.
									if (year.length() == 4) {
										buf.append(getDateTimeSeparator());

										// Add hour
										if (hour != null) {
											hour = formatHour(hour);
											buf.append(hour);
											if (hour.length() == 2) {
												buf.append(getTimeSeparator());

												// Add minute
												if (minute != null) {
													minute = formatMinuteOrSecond(minute);
													buf.append(minute);
													if (this == DATE_TIME_LONG && minute.length() == 2) {
														buf.append(getTimeSeparator());

														// Add second
														if (second != null) {
															second = formatMinuteOrSecond(second);
															buf.append(second);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				return buf.toString();
			}

			return all;
		}

		/**
		 * A single digit above 3 cannot begin a two-digit day.
		 */
		private String formatDay(String day) {
			if (day.length() == 1 && day.charAt(0) > '3')
				return "0" + day;

			return day;
		}

		/**
		 * A single digit above 1 cannot begin a two-digit month.
		 */
		private String formatMonth(String month) {
			if (month.length() == 1 && month.charAt(0) > '1')
				return "0" + month;

			return month;
		}

		/**
		 * Same 70-year window as PDateBox: with a current year of 2030, "75" gives "1975" and "45"
		 * gives "2045". "19" and "20" stay as typed so they can still grow to four digits.
		 */
		private String formatYear(String year) {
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

		/**
		 * A single digit above 2 cannot begin a two-digit hour.
		 */
		private String formatHour(String hour) {
			if (hour.length() == 1 && hour.charAt(0) > '2')
				return "0" + hour;

			return hour;
		}

		/**
		 * A single digit above 5 cannot begin a two-digit minute or second.
		 */
		private String formatMinuteOrSecond(String value) {
			if (value.length() == 1 && value.charAt(0) > '5')
				return "0" + value;

			return value;
		}
	}

	private Format format;
	private ArrayList<Integer> validKeyCodes = new ArrayList<Integer>();

	/**
	 * Constructs a new PDateTimeBox with an empty description and format DATE_TIME_SHORT
	 * Format: dd.MM.yyyy HH:mm
	 */
	public PDateTimeBox() {
		this(null);
	}
	
	/**
	 * Constructs a new PDateTimeBox with a description and format DATE_TIME_SHORT
	 * Format: dd.MM.yyyy HH:mm
	 * @param description The component description
	 */
	public PDateTimeBox(String description) {
		this(description, Format.DATE_TIME_SHORT);
	}

	/**
	 * Constructs a new PDateTimeBox with a description and format
	 * 
	 * @param description The component description
	 * @param form The format to use
	 */
	public PDateTimeBox(String description, Format form) {
		super(description);

		this.format = form;
		// The hint shows the raw pattern, e.g. "dd.MM.yyyy HH:mm".
		this.setHintText(format.getPattern());

		validKeyCodes.add(KeyCodes.KEY_TAB);
		validKeyCodes.add(KeyCodes.KEY_BACKSPACE);
		validKeyCodes.add(KeyCodes.KEY_DELETE);
		validKeyCodes.add(KeyCodes.KEY_LEFT);
		validKeyCodes.add(KeyCodes.KEY_RIGHT);
		validKeyCodes.add(KeyCodes.KEY_END);

		this.addKeyPressHandler(new KeyPressHandler() {

			@Override
			public void onKeyPress(KeyPressEvent event) {
				// Every key except the listed ones without a character and Ctrl plus a letter is
				// cancelled; digits reach the text only through format.format, and separators appear
				// only where it inserts them.
				if (!(validKeyCodes.contains(event.getNativeEvent().getKeyCode()) && event.getCharCode() == 0)
						&& !(event.isControlKeyDown() && Character.isLetter(event.getCharCode()))) {
					if (Character.isDigit(event.getCharCode()))
						setTemporaryText(format.format(getCursorPos(), getText(), String.valueOf(event.getCharCode())));
					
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
	}

	@Override
	protected String valueToText(Date value) {
		if (value == null)
			return null;
		
		return format.getDateTimeFormat().format(value);
	}

	@Override
	protected Date textToValue(String text) {
		try {
			// Unparsable text yields null after the stack trace is printed.
			return format.getDateTimeFormat().parse(text);
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean isValid() {
		// min and max count for every value; without a value only a mandatory box is invalid.
		if (getValue() == null)
			return !isMandatory();
		return (getMinValue() == null || getValue().compareTo(getMinValue()) >= 0) 
				&& (getMaxValue() == null || getValue().compareTo(getMaxValue()) <= 0);
	}
}
