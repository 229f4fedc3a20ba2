package de.selnotec.ui.resources.cellview;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Inteface to create the localized strings for the SimplePager.
 */
@LocalizableResource.DefaultLocale("de_DE")
public interface TranslatableSimplePagerStrings extends Messages {

	/**
	 * German is the default locale; locales without a translation fall back to these texts.
	 */
	@DefaultMessage("von")
	public String of();

	@DefaultMessage("von \u00fcber")
	public String ofOver();
}
