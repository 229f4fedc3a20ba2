package de.selnotec.ui.interfaces;

/**
 * okHandler callbacks of MessageHandler are called through performAction with an operation id.
 */
public interface ActionCommandHandler {

	/**
	 * Führt die Aktion mit der übergebenen Operations-ID aus.
	 */
	public void performAction(Long operationId);

}
