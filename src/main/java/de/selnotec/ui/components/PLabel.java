/*
 * A text label that takes part in validation as a widget that is always valid, so it can sit in a
 * validating group next to input widgets. Listeners are stored and removed, but nothing in this
 * class calls them.
 */
package de.selnotec.ui.components;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.interfaces.PValidatableWidget;
import de.selnotec.ui.interfaces.ValidityChangeHandler;

import java.util.ArrayList;

public class PLabel extends Label implements PValidatableWidget {
	
	private static final String DEFAULT_STYLENAME = "WLabel";
	private ArrayList<ValidityChangeHandler> validityChangeHandlers = new ArrayList<ValidityChangeHandler>();
	
	public PLabel() {
		super();
		setStylePrimaryName(DEFAULT_STYLENAME);
	}
	
	public PLabel(String text) {
		this(text, null);
	}
	
	/**
	 * A null style name falls back to the default primary style.
	 */
	public PLabel(String text, String styleName) {
		super(text);
		styleName = styleName != null ? styleName : DEFAULT_STYLENAME; 
		setStylePrimaryName(styleName);
	}

	public Widget getWidget() {
		return this;
	}

	public void reset() {
		// does nothing
	}

	/**
	 * Returns null rather than a list; callers that ask only when isValid is false, as the group
	 * panel does, never reach this.
	 */
	public ArrayList<String> getInvalidComponentDescriptions() {
		return null;
	}

	public boolean isValid() {
		return true;
	}

	public void addValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null) {
			validityChangeHandlers.add(validityChangeHandler);
		}
	}

	public void removeValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null) {
			validityChangeHandlers.remove(validityChangeHandler);
		}
	}
	
}
