package de.selnotec.ui.interfaces;

import de.selnotec.container.SearchResponse;
import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.framework.PAsyncAction;

/**
 * Schnittstelle um das Ausführen von Suchanfragen an den Besitzer weiterzugeben.
 *
 * @param <A> Typus der Container.
 */
public interface SearchRequestHandler<A extends PContainer> {
	/**
	 * Führt die Suche nach den übergebenen Parametern durch.
	 *
	 * @param searchExpression Suchausdruck nach dem gesucht werden soll.
	 * @param startIndex Index ab dem die Trefferergebnisse geliefert werden sollen.
	 * @param resultLineCount Anzahl der Trefferergebnisse, die bereitgestellt werden sollen.
	 * @param sortIndex Sortierung.
	 * @param action Action-Objekt für die Bereitstellung der Suchergebnis-Daten.
	 */
	public void performSearch(String searchExpression, int startIndex, int resultLineCount, int sortIndex, boolean isSimpleExpression, PAsyncAction<SearchResponse<A>> action);
}
