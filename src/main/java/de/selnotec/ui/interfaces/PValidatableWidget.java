package de.selnotec.ui.interfaces;

import com.google.gwt.user.client.ui.Widget;

/**
 * Basis-Interface für prüfbare UI-Widgets.
 */
public interface PValidatableWidget extends PValidatable {

	/**
	 * Setzt die Validatable-Komponente zurück.
	 */
	public void reset();

	/**
	 * Gibt das Widget-Objekt zurück.
	 *
	 * @return Widget-Objekt.
	 */
	public Widget getWidget();

	/**
	 * Setzt einen Handler für die Behandlung der Änderung der Validität.
	 *
	 * @param changeHandler
	 */
	public void addValidityChangeHandler(ValidityChangeHandler changeHandler);

	/**
	 * Entfernt einen Handler.
	 *
	 * @param changeHandler
	 */
    public void removeValidityChangeHandler(ValidityChangeHandler changeHandler);
}
