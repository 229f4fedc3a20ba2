package de.selnotec.ui.interfaces;

import de.selnotec.container.SearchResponse;
import de.selnotec.sharedcontainer.interfaces.PContainer;

/**
 * Schnittstelle zur Entgegennahme von Suchergebnisdaten.
 */
public interface SearchResponseHandler<A extends PContainer> {
	/**
	 * Nimmt die Suchergebnisdaten entgegen.
	 *
	 * @param response	Response-Objekt mit den Suchtreffern.
	 */
	public void handleSearchResponse(SearchResponse<A> response);
}
