/*
 * Supplies the German wait message shown while data loads from the server; GWT generates the
 * implementation at compile time.
 */
package de.selnotec.ui.resources;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("de_DE")
public interface AsynchronousActivityPanelStrings extends Messages {

	@DefaultMessage("Bitte warten Sie w\u00e4hrend Daten vom Server geladen werden.")
	String asynchronousActivityPanelMessage();

}
