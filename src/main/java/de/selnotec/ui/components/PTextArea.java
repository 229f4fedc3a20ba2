package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.interfaces.PValidatableWidget;
import de.selnotec.ui.interfaces.ValidityChangeHandler;

import java.util.ArrayList;

/**
 * PTextArea is a component for multiple lines of text.
 */
public class PTextArea extends Composite implements PValidatableWidget {
    /** primary standard style used for this component. */
    private static final String DEFAULT_STYLE_PRIMARY_NAME = "PTextArea";
    
    /** primary standard style used for the text box component of this component. */
    private static final String INPUT_STYLE_PRIMARY_NAME = "PTextAreaInput";
    
    /** invalid dependant style */
    private static final String INVALID_STYLE_DEPENDANT_NAME = "invalid";
    
    /** description of this component used, when validating content */
    private String componentDescription = "";
    
    /** mandatory marks whether this text box has to have content. */
    private boolean mandatory = false;
    
    /** maxLength of this text area. */
    private int maxLength = -1;
    private boolean wasValid = true;

    /** list of ValidityChangeHandlers for this component */
    private ArrayList<ValidityChangeHandler> validityChangeHandlers = new ArrayList<ValidityChangeHandler>();

    /** simplePanel is the widget inside the composite widget wrapper. */
    private SimplePanel simplePanel;
    
    /** textArea is the textArea behind the panel. */
    private TextArea textArea;

    public PTextArea() {
        // The other constructor turns a null description into an empty string.
        this(null);
    }

    /**
     * creates an empty text area
     */
    public PTextArea(String componentDescription) {
        simplePanel = new SimplePanel();
        textArea = new TextArea();
        textArea.setStylePrimaryName(INPUT_STYLE_PRIMARY_NAME);
        simplePanel.setWidget(textArea);
        
        // initWidget must come before the composite's own style name is set, because that style
        // goes on the panel's element.
        initWidget(simplePanel);
        setStylePrimaryName(DEFAULT_STYLE_PRIMARY_NAME);

        // An empty string is used instead of null, so getInvalidComponentDescriptions never adds a
        // null entry.
        this.componentDescription = (componentDescription != null) ? componentDescription : "";

        // A change event fires only after a user edit, when the area loses focus; programmatic
        // setters call updateState themselves.
        textArea.addChangeHandler(new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                updateState();
            }
        });
        // if the text area is filled by using the cursor keys
        textArea.addKeyUpHandler(new KeyUpHandler() {
            public void onKeyUp(KeyUpEvent event) {
                // -1, or any negative value, turns the limit off. The limit is enforced only on
                // key up, so text inserted with the mouse stays until the next key press. Example:
                // with maxLength 5, "abcdefg" becomes "abcde". Whitespace-only text reads as null
                // here, so it is never truncated.
                if (maxLength > -1)
                    if (getValue() != null) {
                        if ((getValue().length() > maxLength)) {
                            // setValue also runs updateState, so the invalid style follows the
                            // truncated text.
                            setValue(getValue().substring(0, maxLength));
                        }
                    }
            }
        });        
    }

    /** 
     * sets the text of this component
     * @param text The text of this text box 
     */ 
    public void setText(String text) {
        textArea.setText(text);
        // Setting the text from code fires no change event, so the style is updated here.
        updateState();
    }

    /** 
     * sets the value for this component. It is identical with {@link #setText(String)}
     * @param value the value of this component
     */ 
    public void setValue(String value) {
        textArea.setValue(value);
        updateState();
    }

    /** returns the value of this component */
    public String getValue() {
        String text = textArea.getValue();
        // Text that is only whitespace counts as no value: "   " returns null. Any other text is
        // returned untrimmed.
        if ((text != null) && (text.trim().length() == 0)) {
            return null;
        }
        return text;
    }
    
    /**
     * the number of characters the user can insert in the text area. If set to -1
     * there is no limit. Please note that this is only valid if the cursor keys are 
     * used for input, not copy and paste! If there are more characters then allowed
     * the content will be truncated to a valid value.
     * @param maxLength maximal length or -1 if there should be no restrictions.
     */
    public void setMaxLength(int maxLength) {
        // No range check is made. 0 truncates input to an empty value on the next key up.
        this.maxLength = maxLength;
    }

    /**
     * returns the maximum of characters the user can insert. 
     * returns -1 if there are no restrictions.
     * @return the maximal allowed length or -1 if there are no restrictions.
     */
    public int getMaxLength() {
        // Any negative limit is reported as -1. For example, -5 reads back as -1.
        return maxLength > -1 ? maxLength : -1;
    }

    /**
     * tells whether the contents of this text area is mandatory. Standard value is false.
     * @param mandatory true if there should be contents
     */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        // Changing the flag restyles the area at once, without waiting for user input.
        updateState();
    }
    
    /** returns whether the contents of this text area is mandatory. */
    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isValid() {
        boolean valid = true;
        if (mandatory) {
            // Because getValue returns null for blank text, a mandatory area that holds only
            // spaces is invalid.
            valid = getValue() != null;
        }
        return valid;
    }
    
    public ArrayList<String> getInvalidComponentDescriptions() {
        ArrayList<String> invalidComponentDescriptions = new ArrayList<String>();
        if (!isValid()) {
            // At most one entry is added, and it may be an empty string when no description was
            // given.
            invalidComponentDescriptions.add(componentDescription);
        }
        return invalidComponentDescriptions;
    }

    /**
     * Null handlers are ignored. Adding the same handler twice stores it twice.
     */
    public void addValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
        if (validityChangeHandler != null) {
            validityChangeHandlers.add(validityChangeHandler);
        }
    }

    /**
     * remove drops only the first occurrence of a handler that was added twice.
     */
    public void removeValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
        if (validityChangeHandler != null) {
            validityChangeHandlers.remove(validityChangeHandler);
        }
    }

    public void reset() {
        // setText runs updateState, so after a reset a mandatory area shows the invalid style.
        setText(null);
    }

    public Widget getWidget() {
        // The composite itself is returned, so callers place the wrapper with its style names
        // rather than the bare TextArea.
        return this;
    }

    /** 
     * this method updates the master and depend style names
     */
    private void updateState() {
        // Dependent names are added to both elements. With the default styles this gives
        // "PTextArea-invalid" and "PTextAreaInput-invalid".
        if (!isValid()) {
            this.addStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
            textArea.addStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
        }
        else {
            this.removeStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
            textArea.removeStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
        }
        // The handlers are told only when the validity flips.
        if (isValid() != wasValid) {
            wasValid = isValid();
            for (ValidityChangeHandler validityChangeHandler : validityChangeHandlers) {
                validityChangeHandler.validityChanged();
            }
        }
    }

    public void setReadOnly(boolean readOnly) {
        textArea.setReadOnly(readOnly);
    }
    
    public boolean isReadOnly() {
        return textArea.isReadOnly();
    }
}
