/*
 * Declares dialogs for errors, confirmations, information and yes/no questions, with overloads
 * that add a title and an ActionCommandHandler to call back.
 */
package de.selnotec.ui.interfaces;

/**
 * Handler-Interface, um Meldungsfenster anzuzeigen.
 */
public interface MessageHandler {

	public void showErrorMessage(String message);

	public void showErrorMessage(String message, ActionCommandHandler okHandler);

	public void showErrorMessage(String message, String title, ActionCommandHandler okHandler);

	/**
	 * Confirmation and yes/no dialogs have no overload without a handler, so callers of these two
	 * kinds must always pass one.
	 */
	public void showConfirmationMessage(String message, ActionCommandHandler okHandler);

	public void showConfirmationMessage(String message, String title, ActionCommandHandler okHandler);

	public void showInformationMessage(String message);

	public void showInformationMessage(String message, ActionCommandHandler okHandler);

	public void showInformationMessage(String string, String title, ActionCommandHandler okHandler);

	public void showYesNoOptionMessage(String message, ActionCommandHandler okHandler);

	public void showYesNoOptionMessage(String message, String title, ActionCommandHandler okHandler);
}
