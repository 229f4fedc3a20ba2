/*
 * Holds the shared button labels and error texts with German as the default locale, and each {0}
 * placeholder receives the method's string argument.
 */
package de.selnotec.ui.resources;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Interface to create the localized String implementation at compiletime.
 */
@LocalizableResource.DefaultLocale("de_DE")
public interface CommonStrings extends Messages {

	@DefaultMessage("Ok")
	String ok();

	@DefaultMessage("Abbrechen")
	String cancel();

	@DefaultMessage("Ja")
	String yes();

	@DefaultMessage("Nein")
	String no();

	@DefaultMessage("Weiter")
	String forward();

	@DefaultMessage("Zur\u00fcck")
	String backward();

	@DefaultMessage("Eine unbekannte Fehlermeldung trat auf. Falls weiterhin Probleme auftreten wenden Sie sich bitte an die Musterfirma.")
	String unknowException();

	@DefaultMessage("Eine interne Fehlermeldung trat auf. Falls weiterhin Probleme auftreten wenden Sie sich bitte an die Musterfirma. ({0})")
	String internalException(String details);

	@DefaultMessage("Die folgenden Felder sind Pflichtfelder und m\u00fcssen korrekt ausgef\u00fcllt werden: \n{0}")
	@AlternateMessage(value = {
			"one", "Das Feld {0} ist ein Pflichtfeld und muss korrekt " + "ausgef\u00fcllt werden.", })
	String panelInvalidMessage(String fields, @Optional @PluralCount int plural);

	/**
	 * Follows the same plural rule as panelInvalidMessage but counts work steps; the pieces are
	 * joined with + because annotation values must be compile-time constants.
	 */
	@DefaultMessage("Die folgenden Arbeitsschritt enthalten fehlerhafte Felder. Bitte f\u00fcllen Sie " +
			"die Felder korrekt aus: \n{0}")
	@AlternateMessage(value = {
			"one", "Der Arbeitsschritt {0} enth\u00e4lt fehlerhafte Felder. Bitte f\u00fcllen Sie die Felder " +
			"korrekt aus.", })
	String processPanelInvalidMessage(String steps, @Optional @PluralCount int plural);
}
