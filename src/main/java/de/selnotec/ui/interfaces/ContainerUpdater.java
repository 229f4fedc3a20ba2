package de.selnotec.ui.interfaces;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.framework.PAsyncAction;

/**
 * Interface zum Einpflegen neuer Eigenschaften für einen übergebenen Container.
 *
 * @param <A> Typus des Containers.
 */
public interface ContainerUpdater<A extends PContainer> {

	/**
	 * Übergibt einen existierenden Container, in dem nun neue Eigenschaften eingefügt werden sollen.
	 *
	 * @param oldContainer		Übergebener Container.
	 * @param action			Action-Objekt für einen asynchronen Rückgabewert.
	 */
	public void updateContainer(A oldContainer, PAsyncAction<A> action);

}
