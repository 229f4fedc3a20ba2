/*
 * Shows search results for a fixed search value as a titled table that pages through the server
 * result and reports selections. initPanel builds the table and wires an async data provider that
 * calls searchRequestHandler for each visible range. It also forwards selection changes to
 * searchResultHandler and installs the table and title. Neither constructor does any of this: the
 * no-argument one leaves the panel empty until initPanel is called, and the other only shows a
 * caller-built table under a title.
 */
package de.selnotec.ui.search;

import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.SelectionChangeEvent;

import de.selnotec.container.SearchResponse;
import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.cellview.ContainerTable;
import de.selnotec.ui.components.PAction;
import de.selnotec.ui.framework.PApplicationContext;
import de.selnotec.ui.framework.PAsyncAction;
import de.selnotec.ui.interfaces.SearchRequestHandler;
import de.selnotec.ui.interfaces.SearchResultHandler;
import de.selnotec.ui.panel.TitledContentPanel;

import java.util.ArrayList;

public class SearchResultPanel<A extends PContainer> extends TitledContentPanel {

	private ContainerTable<A> containerTable;

	protected void initPanel(final PApplicationContext applicationContext, final String searchValue,
	    String title, ColumnsConfiguration<A> resultTableContainerColumnsConfiguration,
	    final SearchRequestHandler<A> searchRequestHandler, final SearchResultHandler<A> searchResultHandler) {

		containerTable = new ContainerTable<A>();
		containerTable.setDataProvider(new AsyncDataProvider<A>() {
			@Override
			protected void onRangeChanged(HasData<A> display) {
				// The range is captured for the async callback, so rows land at the start that was
				// requested.
				final Range range = display.getVisibleRange();
				new PAsyncAction(applicationContext) {
					@Override
					public void execute() {
						// searchValue is fixed when initPanel runs, so every page is fetched for
						// the same text.
						searchRequestHandler.performSearch(searchValue, range.getStart(), range.getLength(), -1, true,
						    this);
					}

					@SuppressWarnings("unchecked")
					public void handleSuccess(SearchResponse<A> searchResponse) {
						// The total is marked exact, and the returned containers fill rows from
						// the requested start.
						updateRowCount(searchResponse.getTotalRowCount(), true);
						updateRowData(range.getStart(), searchResponse.getContainers());
					}

					@SuppressWarnings("unchecked")
					@Override
					public void handleSuccess(Object searchResponse) {
						handleSuccess((SearchResponse<A>) searchResponse);
					}
				}.execute();
			}
		});
		containerTable.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				// Unlike the quick-search popup, the panel stays in place after a selection, and
				// each change is forwarded.
				searchResultHandler.handleSearchResult(containerTable.getSelectedContainer());
			}
		});
		containerTable.addColumnsConfiguration(resultTableContainerColumnsConfiguration);
		setCenterWidget(containerTable);
		setPanelTitle(title);
	}

	public SearchResultPanel() {
		super();
	}

	/**
	 * Shows a ready-made table; containerTable stays null here, so search and selection wiring
	 * exist only after initPanel.
	 */
	public SearchResultPanel(ContainerTable<A> containerTablePanel, String panelTitle) {
		super();
		setCenterWidget(containerTablePanel);
		setPanelTitle(panelTitle);
	}

	@Override
	public ArrayList<PAction> getActions() {
		return null;
	}

	@Override
	public void performAction(PAction action) {
	}
}
