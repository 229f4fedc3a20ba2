package de.selnotec.sharedcontainer.interfaces;

/**
 * A container of named fields, each with its value and its constraints. The library's caller
 * implements it.
 */
public interface PContainer {

	/**
	 * @param fieldName
	 *            the name of the field
	 * @return the value of the field, or null
	 */
	public Object getValue(String fieldName);

	/**
	 * @param fieldName
	 *            the name of the field
	 * @return the constraints of the field
	 */
	public FieldConstraints getConstraints(String fieldName);
}
