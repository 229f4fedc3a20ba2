/*
 * Extends the selection strings, so a sidebar gets search, create and the empty-state texts plus
 * its own edit, remove and description labels.
 */
package de.selnotec.ui.resources;

import com.google.gwt.i18n.client.LocalizableResource;

@LocalizableResource.DefaultLocale("de_DE")
public interface ContainerSidebarPanelStrings extends ContainerSelectionPanelStrings {

	@DefaultMessage("")
	String containerDescription();

	@DefaultMessage("Bearbeiten")
	String edit();

	@DefaultMessage("Entfernen")
	String remove();
}
