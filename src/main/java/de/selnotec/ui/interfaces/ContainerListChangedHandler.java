package de.selnotec.ui.interfaces;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.framework.PAsyncAction;

import java.util.List;

/**
 * Handler-Interface, um auf Änderungen in einer Container-Liste reagieren zu können.
 *
 * @param <A> Typus der zu behandelnden Container.
 */
public interface ContainerListChangedHandler<A extends PContainer> {

	/**
	 * Ereignis, das gefeuert wird, wenn neue Container zur Liste hinzugefügt wurden.
	 *
	 * @param containers Liste der hinzugefügten Container.
	 */
	public void containersAdded(List<A>containers);

	/**
	 * Ereignis, das gefeuert wird, wenn die übergebenen Container entfernt werden sollen.
	 *
	 * @param action			Action-Objekt für einen asynchronen Rückgabewert.
	 * @param containers		Liste der zu löschenden Container.
	 */
	public void containersWillBeRemoved(PAsyncAction<Boolean> action, List<A>containers);

	/**
	 * Ereignis, das gefeuert wird, wenn die übergebenen Container bereits entfernt wurden.
	 *
	 * @param containers		Liste der entfernten Container.
	 */
	public void containersRemoved(List<A>containers);

}
