package de.selnotec.ui.interfaces;

/**
 * Interface für die Behandlung von Validitäts-Änderungen von Validatable-Components.
 */
public interface ValidityChangeHandler {

	/**
	 * Called after the validity of a PValidatableWidget changes. Registered through
	 * addValidityChangeHandler.
	 */
	public void validityChanged();

}
