/*
 * Provides labels for searching and creating containers, and a sentence shown when no container is
 * selected.
 */
package de.selnotec.ui.resources;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("de_DE")
public interface ContainerSelectionPanelStrings extends Messages {

	@DefaultMessage("Suchen")
	String search();

	@DefaultMessage("Anlegen")
	String create();

	/**
	 * Part 1, createNewContainer and part 2 read as one sentence in that order; none of them
	 * carries a leading or trailing space, so the caller supplies the spacing.
	 */
	@DefaultMessage("Kein Datum ausgew\u00e4hlt. Sie k\u00f6nnen jetzt ein")
	String noContainerSelectedTextPart1();

	@DefaultMessage("neues Datum anlegen")
	String createNewContainer();

	@DefaultMessage("oder einen existierenden Container \u00fcbernehmen.")
	String noContainerSelectedTextPart2();

	@DefaultMessage("")
	String hintText();

}
