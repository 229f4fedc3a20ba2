package de.selnotec.ui.interfaces;

/**
 * Schnittstelle für die Behandlung des Zustands eines asynchronen
 * Abarbeitungsvorganges.
 */
public interface AsynchronousActivityStateHandler {

	/**
	 * Zeigt an, dass nun die Abarbeitung begonnen hat.
	 */
	public void asynchronousActivityBegun();

	/**
	 * Zeigt an, dass nun die Abarbeitung begonnen hat.
	 *
	 * <p> Übergibt gleichzeitig eine Beschreibung des asynchron ausgeführten
	 * Vorganges.
	 * @param text Beschreibung des aktuellen Abarbeitungsvorganges.
	 */
	public void asynchronousActivityBegun(String text);

	/**
	 * Zeigt an, dass die Abarbeitung nun beendet ist.
	 */
	public void asynchronousActivityFinished();

}
