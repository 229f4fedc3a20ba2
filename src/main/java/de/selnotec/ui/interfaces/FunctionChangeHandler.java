package de.selnotec.ui.interfaces;

/**
 * Schnittstelle zur Behandlung von Änderungen des ausgewählten Wertes.
 */
public interface FunctionChangeHandler {

	/**
	 * Eigner-Aufruf: Ausgewählter Wert wurde geändert
	 */
	public void selectedValueChanged();
}
