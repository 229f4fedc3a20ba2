package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;

/**
 * This component is a natural number box.
 */
public class PLongNumberBox extends PAbstractTextBox<Long> {

	private ArrayList<Integer> validKeyCodes = new ArrayList<Integer>();
	
	/**
	 * Creates the box without a component description.
	 */
	public PLongNumberBox() {
		this(null);
	}

	/**
	 * @param componentDescription
	 *            of the component.
	 */
	public PLongNumberBox(String componentDescription) {
		super(componentDescription);
		validKeyCodes.add(KeyCodes.KEY_TAB);
		validKeyCodes.add(KeyCodes.KEY_BACKSPACE);
		validKeyCodes.add(KeyCodes.KEY_DELETE);
		validKeyCodes.add(KeyCodes.KEY_LEFT);
		validKeyCodes.add(KeyCodes.KEY_RIGHT);
		addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				// Only digits, the listed editing keys and Ctrl+letter shortcuts get through.
				// Everything else is cancelled, so a minus sign cannot be typed.
				if (!Character.isDigit(event.getCharCode())
						&& !(validKeyCodes.contains(event.getNativeEvent().getKeyCode()) && event.getCharCode() == 0)
						&& !(event.isControlKeyDown() && Character.isLetter(event
								.getCharCode()))) {
					((TextBox) event.getSource()).cancelKey();
				}
			}
		});

	}

	public boolean isValid() {
		// Min and max bounds count for every value. Without a value only a mandatory box is
		// invalid.
		return getValue() == null ? !isMandatory()
				: (getMinValue() == null || getValue().compareTo(
						getMinValue()) >= 0) && (getMaxValue() == null || getValue()
						.compareTo(getMaxValue()) <= 0);
	}

	@Override
	protected Long textToValue(String text) {
		try {
			// Empty, null or non-numeric text and values outside the long range all become null.
			return Long.parseLong(text);
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

	@Override
	protected String valueToText(Long value) {
		if (value == null) {
			return null;
		} else {
			return String.valueOf(value);
		}
	}
}
