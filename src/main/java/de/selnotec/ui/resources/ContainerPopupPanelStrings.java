/*
 * Supplies titles and button labels for the create, change and copy modes; createTitle and
 * storeAction share text but stay separate keys, so translations can differ.
 */
package de.selnotec.ui.resources;

import com.google.gwt.i18n.client.Messages;

public interface ContainerPopupPanelStrings extends Messages {

	@DefaultMessage("Anlegen")
	String createTitle();

	@DefaultMessage("Bearbeiten")
	String changeTitle();

	@DefaultMessage("Kopieren")
	String copyTitle();

	@DefaultMessage("Anlegen")
	String storeAction();

	@DefaultMessage("\u00c4ndern")
	String changeAction();

	@DefaultMessage("Abbrechen")
	String cancelAction();

}
