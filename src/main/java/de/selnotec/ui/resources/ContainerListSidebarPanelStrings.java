/*
 * Provides the German search and remove labels plus the hint text for the container list sidebar.
 */
package de.selnotec.ui.resources;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("de_DE")
public interface ContainerListSidebarPanelStrings extends Messages {

	@DefaultMessage("Suchen")
	String search();

	@DefaultMessage("")
	String hintText();

	@DefaultMessage("Entfernen")
	String remove();
}
