package de.selnotec.ui.interfaces;

import de.selnotec.sharedcontainer.interfaces.PContainer;

/**
 * Handler-Interface zum Überwachen ob sich der im Container ausgewählte Eintrag geändert hat.
 *
 * @param <A> Typus der Container.
 */
public interface ContainerSelectionHandler<A extends PContainer> {
	/**
	 * Ereignis, das gefeuert wird, wenn ein neues Objekt im Container ausgewählt wurde.
	 *
	 * @param selectedValue Ausgewählter Container.
	 */
	public void handleContainerSelected(A selectedValue);

	/**
	 * Ereignis, welches gefeuert wird, wenn der ausgewählte Wert entfernt wurde.
	 */
	public void handleContainerRemoved();
}
