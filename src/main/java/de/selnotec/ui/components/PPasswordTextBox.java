package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.HasKeyUpHandlers;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.SimplePanel;

/**
 * Use PPasswordTextBox for passwords. Please note that there is no validate
 * method for this component. You should validate the password for yourself if
 * required. (see getValue() for detail information about the value of this
 * element)
 * This component and its sub classes can be styled using the PPasswordTextBox
 * and the PPasswordTextBoxInput style names.
 */
public class PPasswordTextBox extends Composite implements HasKeyUpHandlers {
    /** primary standard style used for this component. */
    private static final String DEFAULT_STYLE_PRIMARY_NAME = "PPasswordTextBox";
    
    /** primary standard style used for the text box component of this component. */
    private static final String INPUT_STYLE_PRIMARY_NAME = "PPasswordTextBoxInput";
    
    /** simplePanel is the widget inside the composite widget wrapper. */
    private SimplePanel simplePanel;
    
    /** passwordTextBox is the passwordTextBox behind the panel. */
    private PasswordTextBox passwordTextBox;

    /** creates an empty password text box */
    public PPasswordTextBox() {
        // The password field sits inside a panel, and that panel is the widget this composite
        // wraps.
        simplePanel = new SimplePanel();
        passwordTextBox = new PasswordTextBox();
        // The inner box gets its own style name, so CSS can style the wrapper and the input field
        // separately.
        passwordTextBox.setStylePrimaryName(INPUT_STYLE_PRIMARY_NAME);
        simplePanel.setWidget(passwordTextBox);
        
        // Style setters on the composite act on the wrapped widget's element, so initWidget has to
        // run before setStylePrimaryName.
        initWidget(simplePanel);
        setStylePrimaryName(DEFAULT_STYLE_PRIMARY_NAME);
    }

    /**
     * The handler is registered on the inner box, so the source of each event is that
     * PasswordTextBox, not this composite.
     */
    public HandlerRegistration addKeyUpHandler(KeyUpHandler handler) {
        return passwordTextBox.addKeyUpHandler(handler);
    }
    
    /**
     * This is only a public method; the class does not declare HasValueChangeHandlers.
     */
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler) {
        return passwordTextBox.addValueChangeHandler(handler);
    }

    /** 
     * returns the text of this password text box. The return value of this
     * method or getValue() is not validated. The password is returned
     * "as is" from the PasswordTextBox component
     * @return The text of this password text box 
     */ 
    public String getText() {
        return passwordTextBox.getText();
    }

    /** 
     * sets the text of this component
     * @param text The text of this password text box 
     */ 
    public void setText(String text) {
        passwordTextBox.setText(text);
    }
    
    /** returns the value of this component */
    public String getValue() {
        return passwordTextBox.getValue();
    }
    
    /** sets the value for this component */
    public void setValue(String value) {
        // The one-argument setValue fires no ValueChangeEvent, so registered value change handlers
        // are not called.
        passwordTextBox.setValue(value);
    }
    
    public void setFocus(boolean focused) {
        passwordTextBox.setFocus(focused);
    }

    public void selectAll() {
        passwordTextBox.selectAll();
    }
    
}
