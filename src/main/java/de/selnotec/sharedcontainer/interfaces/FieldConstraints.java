package de.selnotec.sharedcontainer.interfaces;

/**
 * The constraints of a field of a {@link PContainer}, read when components and columns are built
 * for the field.
 */
public interface FieldConstraints {

	/** @return the class of the field's values */
	public Class<?> getFieldClass();

	public boolean isMandatory();

	public boolean isUpperCase();

	/** @return the minimum number of characters, negative for none */
	public int getMinCharacters();

	/** @return the maximum number of characters, negative for none */
	public int getMaxCharacters();

	public Object getDefaultValue();

	public Object getMinValue();

	public Object getMaxValue();

	/** @return 0 (plain), 1 (currency) or 2 (percent) */
	public int getDecimalFormat();

	public int getPreDecimals();

	public int getPostDecimals();

	public int getDateFormat();
}
