package de.selnotec.container;

import de.selnotec.sharedcontainer.interfaces.PContainer;

import java.util.List;

/**
 * The answer to a search request: the containers of the requested range and the total number of
 * hits.
 *
 * @param <A> the type of the containers
 */
public class SearchResponse<A extends PContainer> {

	private List<A> containers;

	private int totalRowCount;

	/**
	 * @param containers
	 *            the containers of the requested range
	 * @param totalRowCount
	 *            the number of all hits
	 */
	public SearchResponse(List<A> containers, int totalRowCount) {
		this.containers = containers;
		this.totalRowCount = totalRowCount;
	}

	public List<A> getContainers() {
		return containers;
	}

	public int getTotalRowCount() {
		return totalRowCount;
	}
}
