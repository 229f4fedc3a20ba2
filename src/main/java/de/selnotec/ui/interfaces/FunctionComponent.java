package de.selnotec.ui.interfaces;

import com.google.gwt.event.shared.HandlerRegistration;

import de.selnotec.ui.function.PValueObject;

import java.util.List;

/**
 * A selection component over PValueObject items. Every FunctionChangeHandler added is told through
 * selectedValueChanged when the selection changes.
 */
public interface FunctionComponent {

	/**
	 * Setzt Funktionskomponente auf "Mandatory".
	 *
	 * @param mandatory
	 */
	public void setMandatory(boolean mandatory);

	/**
	 * Gibt den ausgewählten Wert zurück
	 *
	 * @return Ausgewählter Wert.
	 */
	public PValueObject getSelectedItem();

	/**
	 * Setzt den Handler zur Behandlung von Änderungen des ausgewählten Wertes
	 *
	 * @param changeHandler   Änderungs-Handler
	 * @return Registrierung, über die der Handler wieder entfernt wird
	 */
	public HandlerRegistration addSelectionChangeHandler(FunctionChangeHandler changeHandler);

	/**
	 * Setzt die im Komponent vorhandenen Werte
	 *
	 * @param items
	 */
	public void setItems(List<PValueObject> items);

	/**
	 * Setzt die Auswahl auf die angegebene Position.
	 *
	 * @param index
	 */
	public void setSelectedIndex(int index);
}
