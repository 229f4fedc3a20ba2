package de.selnotec.ui.interfaces;

/**
 * Erneuerung der Aktionen.
 */
public interface ActionsHandler {
	/**
	 * Fordert dazu auf, alle Aktionen zu erneuern.
	 */
	void updateActions();
}
