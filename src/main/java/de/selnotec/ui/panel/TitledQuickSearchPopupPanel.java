package de.selnotec.ui.panel;

import com.google.gwt.user.client.ui.PopupPanel;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.framework.PApplicationContext;
import de.selnotec.ui.interfaces.SearchRequestHandler;
import de.selnotec.ui.interfaces.SearchResultHandler;

/**
 * A QuickSearchPanel as overlapping panel.
 * 
 * 
 * @param <A>
 *            The generic type of the container.
 */
public class TitledQuickSearchPopupPanel<A extends PContainer> extends PopupPanel {

	private TitledQuickSearchPanel<A> quickSearchPanel = null;
	/**
	 * May be null; choosing a result then only hides the popup.
	 */
	private SearchResultHandler<A> searchResultHandler = null;

	/**
	 * Creates a TitledQuickSearchPopupPanel.
	 * 
	 * @param title
	 *            The panel title.
	 * @param hintText
	 *            The hint text.
	 * @param searchResultHandler
	 *            Called after the popup was hidden when a search result is chosen.
	 */
	public TitledQuickSearchPopupPanel(PApplicationContext applicationContext, String title, String hintText,
			ColumnsConfiguration<A> quickSearchResultTableDefinition,
			SearchRequestHandler<A> searchRequestHandler, SearchResultHandler<A> searchResultHandler) {
		// autoHide and modal: a click outside closes the popup, and events outside it are ignored
		// while it is shown.
		super(true, true);

		this.searchResultHandler = searchResultHandler;

		quickSearchPanel = new TitledQuickSearchPanel<A>(
				applicationContext,
				title, hintText,
				quickSearchResultTableDefinition,
				searchRequestHandler,
				new SearchResultHandler<A>() {
					// Hides first, so the caller's handler runs with the popup already closed.
					@Override
					public void handleSearchResult(A container) {
						TitledQuickSearchPopupPanel.this.hide();
						if (TitledQuickSearchPopupPanel.this.searchResultHandler != null) {
							TitledQuickSearchPopupPanel.this.searchResultHandler.handleSearchResult(container);
						}
					}
				});

		setWidget(quickSearchPanel);
	}

	public void reset() {
		quickSearchPanel.reset();
	}

	/**
	 * Sets the focus on the search box.
	 */
	public void setFocus(boolean focused) {
		quickSearchPanel.setFocus(focused);
	}

	@Override
	public void setPopupPositionAndShow(PopupPanel.PositionCallback callback) {
		super.setPopupPositionAndShow(callback);
		// Requested after super has shown the popup, so the search box is visible when it takes
		// focus.
		setFocus(true);
	}
}
