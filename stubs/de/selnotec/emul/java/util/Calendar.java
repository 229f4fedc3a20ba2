/*
 * Stand-in: a GWT super-source emulation of java.util.Calendar, which GWT's JRE emulation lacks.
 * It holds only the members the library calls: getInstance(), get(YEAR) and getTime(), read from
 * java.util.Date.
 */
package java.util;

public class Calendar {

	public static final int YEAR = 1;

	private final Date time;

	protected Calendar(Date time) {
		this.time = time;
	}

	/**
	 * @return a calendar set to the current time
	 */
	public static Calendar getInstance() {
		return new Calendar(new Date());
	}

	/**
	 * @param field
	 *            only {@link #YEAR} is supported
	 * @return the value of the field
	 */
	@SuppressWarnings("deprecation")
	public int get(int field) {
		if (field != YEAR) {
			throw new IllegalArgumentException("unsupported field " + field);
		}
		return time.getYear() + 1900;
	}

	public final Date getTime() {
		return new Date(time.getTime());
	}
}
