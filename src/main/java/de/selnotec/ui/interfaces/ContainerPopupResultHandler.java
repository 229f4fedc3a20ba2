package de.selnotec.ui.interfaces;

import de.selnotec.sharedcontainer.interfaces.PContainer;

/**
 * Interface für die Ergebnisbehandlung von Container-Popups.
 *
 * @param <A> Typus des Containers.
 */
public interface ContainerPopupResultHandler<A extends PContainer> {
	/**
	 * Schnittstelle zur Behandlung des Ergebnisses im aufrufenden Container.
	 *
	 * @param resultObject	Ergebnis der Verarbeitung.
	 */
	public void handleContainerPopupResult(A resultObject);
}
