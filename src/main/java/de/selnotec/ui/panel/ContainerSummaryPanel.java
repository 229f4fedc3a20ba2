package de.selnotec.ui.panel;

import de.selnotec.sharedcontainer.interfaces.PContainer;

/**
 * The summary of a container. A subclass fills the rows in {@link #setContainer(PContainer)}
 * after calling this one.
 *
 * @param <A> the type of the container
 */
public class ContainerSummaryPanel<A extends PContainer> extends SummaryPanel {

	private A container;

	public A getContainer() {
		return container;
	}

	/**
	 * Clears the rows and keeps the container; null leaves the summary empty.
	 */
	public void setContainer(A container) {
		this.container = container;
		reset();
	}
}
