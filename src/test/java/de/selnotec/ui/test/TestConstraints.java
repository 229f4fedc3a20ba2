/*
 * Implements FieldConstraints through public fields, and each getter returns its field unchanged.
 * A test sets only what it needs and keeps the other defaults: a String field class, -1 for both
 * character limits, 10 and 2 for the decimal counts, and zero, false or null elsewhere.
 */
package de.selnotec.ui.test;

import de.selnotec.sharedcontainer.interfaces.FieldConstraints;

/**
 * FieldConstraints as a caller implements them, set through public fields.
 */
public class TestConstraints implements FieldConstraints {

	public Class<?> fieldClass = String.class;
	public boolean mandatory;
	public boolean upperCase;
	/**
	 * Both character limits start at -1, not 0, and are passed on as they are.
	 */
	public int minCharacters = -1;
	public int maxCharacters = -1;
	public Object defaultValue;
	public Object minValue;
	public Object maxValue;
	public int decimalFormat;
	public int preDecimals = 10;
	public int postDecimals = 2;
	public int dateFormat;

	/**
	 * Replaces only the field class; every other field keeps its initial value.
	 */
	public TestConstraints(Class<?> fieldClass) {
		this.fieldClass = fieldClass;
	}

	public Class<?> getFieldClass() { return fieldClass; }
	public boolean isMandatory() { return mandatory; }
	public boolean isUpperCase() { return upperCase; }
	public int getMinCharacters() { return minCharacters; }
	public int getMaxCharacters() { return maxCharacters; }
	public Object getDefaultValue() { return defaultValue; }
	public Object getMinValue() { return minValue; }
	public Object getMaxValue() { return maxValue; }
	public int getDecimalFormat() { return decimalFormat; }
	public int getPreDecimals() { return preDecimals; }
	public int getPostDecimals() { return postDecimals; }
	public int getDateFormat() { return dateFormat; }
}
