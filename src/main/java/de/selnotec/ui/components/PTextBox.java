package de.selnotec.ui.components;

/**
 * PTextBox is an one line component for strings.
 */
public class PTextBox extends PAbstractTextBox<String> {
    /** regular expression, the value of this component has to match */
    private String regularExpression;

    public PTextBox() {
        this(null);
    }

    public PTextBox(String componentDescription) {
        super(componentDescription);
    }

    /**
     * whether this component is valid depends of the mandatory flag, 
     * the minimal length, the maximal length and the regular expression.
     */
    public boolean isValid() {
        // Negative minimum or maximum lengths turn that bound off. The regular expression must
        // match the whole value. Example: with minimum 3 and maximum 5, "ab" is invalid and "abcd"
        // is valid.
        String value = getValue();
        if (value == null) {
            // A missing value skips the length and expression checks; it is valid unless the box
            // is mandatory.
            return !isMandatory();
        }
        // test length of string and regular expression
        return ((getMinLength() < 0) || (value.length() >= getMinLength()))
                && ((getMaxLength() < 0) || (value.length() <= getMaxLength()))
                && ((regularExpression == null) || (value.matches(regularExpression)));
    }

    /**
     * Strings need no conversion, so text and value are the same object.
     */
    protected String textToValue(String text) {
        return text;
    }

    protected String valueToText(String value) {
        return value;
    }

    /** sets a regular expression to test for */
    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }
}
