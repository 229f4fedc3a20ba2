package de.selnotec.ui.interfaces;

import de.selnotec.sharedcontainer.interfaces.PContainer;

/**
 * Schnittstelle zur Entgegennahme des ausgewählten Suchergebnisses.
 */
public interface SearchResultHandler<A extends PContainer> {
	/**
	 * Nimmt das ausgewählte Suchergebnis entgegen.
	 *
	 * @param selectedResult Ausgewähltes Suchergebnis.
	 */
	public void handleSearchResult(A selectedResult);
}
