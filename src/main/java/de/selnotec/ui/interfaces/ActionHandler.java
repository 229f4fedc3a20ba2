package de.selnotec.ui.interfaces;

import de.selnotec.ui.components.PAction;

/**
 * Behandlung der Aktion(en).
 *
 * <p>Diese Schnittstelle erlaubt die allgemeine Behandlung von
 * Aktionen.
 */
public interface ActionHandler {
	/**
	 * Frage an den Eigner (Owner), die Aktion <code>pAction</code> zu
	 * behandeln.
	 */
	void performAction(final PAction pAction);
}
