package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;

/**
 * This component is a natural number box.
 */
public class PNumberBox extends PAbstractTextBox<Integer> {

	private ArrayList<Integer> validKeyCodes = new ArrayList<Integer>();
	
	/**
	 * Creates the box without a component description.
	 */
	public PNumberBox() {
		this(null);
	}

	/**
	 * @param componentDescription
	 *            of the component.
	 */
	public PNumberBox(String componentDescription) {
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
	protected Integer textToValue(String text) {
		try {
			// Text that does not fit in an int becomes null. "2147483648" gives null here, while
			// PLongNumberBox accepts it.
			return Integer.parseInt(text);
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

	@Override
	protected String valueToText(Integer value) {
		if (value == null) {
			return null;
		} else {
			return String.valueOf(value);
		}
	}
}
