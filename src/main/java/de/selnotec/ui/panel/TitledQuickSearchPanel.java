package de.selnotec.ui.panel;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.framework.PApplicationContext;
import de.selnotec.ui.interfaces.SearchRequestHandler;
import de.selnotec.ui.interfaces.SearchResultHandler;
import de.selnotec.ui.search.QuickSearchPanel;

/**
 * A BasicPanel combined with a QuickSearchPanel.
 */
public class TitledQuickSearchPanel<A extends PContainer> extends BasicPanel {

	/**
	 * Assigned once in the constructor; setFocus and reset only delegate to it.
	 */
	private QuickSearchPanel<A> quickSearchPanel;

	/**
	 * Creates a TitledQuickSearchPanel.
	 *
	 * @param title                           The panel title. To modify the text after construction, use
	 *                                        {@link #setPanelTitle(String)}.
	 * @param hintText                        The hint text.
	 */
	public TitledQuickSearchPanel(PApplicationContext applicationContext, String title, String hintText,
			ColumnsConfiguration<A> quickSearchResultTableDefinition, SearchRequestHandler<A> searchRequestHandler,
			SearchResultHandler<A> searchResultHandler) {

		// The inner panel's style name below extends this name, so CSS can address both.
		addStyleName("TitledQuickSearchWidget");

		// The second argument is left null; the title shown is the one set on this panel below.
		quickSearchPanel = new QuickSearchPanel<A>(
				applicationContext,
				null,
				hintText,
				quickSearchResultTableDefinition,
				searchRequestHandler,
				searchResultHandler);
		quickSearchPanel.addStyleName("TitledQuickSearchWidget-QuickSearchPanel");
		this.setCenterWidget(quickSearchPanel);
		setPanelTitle(title);
	}

	/**
	 * Sets the focus on the search box.
	 */
	public void setFocus(boolean focus) {
		quickSearchPanel.setFocus(focus);
	}

	/**
	 * Resets the quick search panel.
	 */
	public void reset() {
		quickSearchPanel.reset();
	}
}
