/*
 * Provides a search box that opens a popup of matching containers below it, either after typing
 * pauses or at once when the box's search action fires. Key-up events are debounced through
 * keyUpEventTimer, and when it fires, performSearch replaces searchResultPopupPanel with a new
 * popup. That popup's table pages through results by calling searchRequestHandler with the box's
 * current text. Choosing a row hands the selected container to searchResultHandler and closes the
 * popup. searchResultPopupPanel is state shared by onKeyUp and performSearch: it is null until the
 * first search and is dropped again on ordinary typing.
 */
package de.selnotec.ui.search;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.SelectionChangeEvent;

import de.selnotec.container.SearchResponse;
import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.cellview.ContainerTable;
import de.selnotec.ui.components.PAction;
import de.selnotec.ui.components.PLabel;
import de.selnotec.ui.components.PTextBox;
import de.selnotec.ui.framework.PApplicationContext;
import de.selnotec.ui.framework.PAsyncAction;
import de.selnotec.ui.interfaces.ActionHandler;
import de.selnotec.ui.interfaces.SearchRequestHandler;
import de.selnotec.ui.interfaces.SearchResultHandler;
import de.selnotec.ui.resources.CommonImageResources;

/**
 * QuickSearchPanel
 * 
 * @param <A>
 */
public class QuickSearchPanel<A extends PContainer> extends AbsolutePanel implements KeyUpHandler {

	private static final String DEFAULT_STYLE_BASENAME = "quickSearchPanel";

	private String styleBaseName = DEFAULT_STYLE_BASENAME;

	/**
	 * Operation id shared by the search icon action and the action handler that reacts to it.
	 */
	private static final Long PERFORM_SEARCH = 1L;

	PApplicationContext applicationContext;

	/**
	 * Debounce timer: onKeyUp cancels and reschedules it, so a search runs only once typing has
	 * paused for a second.
	 */
	private Timer keyUpEventTimer = new Timer() {
		public void run() {
			performSearch();
		}
	};

	/**
	 * resultTableColumnsConfiguration
	 */
	private ColumnsConfiguration<A> resultTableColumnsConfiguration;

	/**
	 * searchRequestHandler
	 */
	SearchRequestHandler<A> searchRequestHandler;

	/**
	 * searchResultHandler
	 */
	private SearchResultHandler<A> searchResultHandler;

	/**
	 * quickSearchTextBox
	 */
	PTextBox quickSearchTextBox;

	/**
	 * searchResultPopupPanel
	 */
	private SearchResultPopupPanel searchResultPopupPanel = null;

	/**
	 * Stores the collaborators the popup reads later, then builds the optional title and the text
	 * box; nothing is searched until the user types or triggers the action.
	 */
	public QuickSearchPanel(PApplicationContext applicationContext, String title, String hintText,
	    ColumnsConfiguration<A> resultTableColumnsConfiguration, SearchRequestHandler<A> searchRequestHandler,
	    SearchResultHandler<A> searchResultHandler) {
		this.applicationContext = applicationContext;
		this.resultTableColumnsConfiguration = resultTableColumnsConfiguration;
		this.searchRequestHandler = searchRequestHandler;
		this.searchResultHandler = searchResultHandler;

		setStylePrimaryName(styleBaseName);

		// titel vorhanden?
		if (title != null && title.trim().length() > 0) {
			// A title made only of whitespace adds no label.
			PLabel titleLabel = new PLabel(title);
			add(titleLabel);
		}

		quickSearchTextBox = new PTextBox();
		quickSearchTextBox.addActionHandler(new ActionHandler() {

			/*
			 * (nicht-Javadoc)
			 * 
			 * @see
			 * de.selnotec.ui.interfaces.ActionHandler#performAction(de.selnotec.ui
			 * .components.PAction)
			 */
			@Override
			public void performAction(PAction action) {
				// The search icon action starts a search immediately, bypassing both the typing
				// delay and the minimum length check in onKeyUp.
				if (action.getOperationId().equals(PERFORM_SEARCH)) {
					performSearch();
				}
			}
		});
		quickSearchTextBox.addStyleName(styleBaseName + "-quickSearchActionTextBox");
		quickSearchTextBox.addAction(new PAction(null, PERFORM_SEARCH, CommonImageResources.INSTANCE.search(), true));
		quickSearchTextBox.addKeyUpHandler(this);
		quickSearchTextBox.setHintText(hintText);

		add(quickSearchTextBox);
	}

	/**
	 * onKeyUp
	 */
	public void onKeyUp(KeyUpEvent event) {
		// Every key first cancels a pending search, so each keystroke restarts the one-second
		// wait.
		keyUpEventTimer.cancel();

		// ENTER
		if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
			// Enter only cancels the pending search and schedules nothing new.
			return;
		}

		// PFEIL RUNTER
		if (event.getNativeKeyCode() == KeyCodes.KEY_DOWN) {
			// Down arrow moves keyboard focus into an open result list and keeps it
			// open, instead of searching again.
			if (searchResultPopupPanel != null) {
				searchResultPopupPanel.setFocus(true);
			}
			return;
		}

		// Any other key closes the current popup, since its rows no longer match the edited text.
		if (searchResultPopupPanel != null) {
			searchResultPopupPanel.hide();
			searchResultPopupPanel = null;
		}

		String searchValue = quickSearchTextBox.getValue();
		// Only trimmed text of five or more characters schedules a search: "abcd" does nothing,
		// while "abcde" searches after 1000 ms unless another key arrives first.
		if (searchValue != null && searchValue.trim().length() > 4) {
			keyUpEventTimer.schedule(1000);
		}
	}

	/**
	 * performSearch
	 */
	private void performSearch() {
		// Stops a pending timer run, so a search started by the action is not repeated a moment
		// later.
		keyUpEventTimer.cancel();

		// Only one popup is shown at a time; the old one is hidden before it is replaced.
		if (searchResultPopupPanel != null) {
			searchResultPopupPanel.hide();
		}
		searchResultPopupPanel = new SearchResultPopupPanel();
		searchResultPopupPanel.setStylePrimaryName("quickSearchPopupPanel");

		// The popup takes the text box's rendered width and is anchored to the box.
		searchResultPopupPanel.setWidth(quickSearchTextBox.getOffsetWidth() + "px");
		searchResultPopupPanel.showRelativeTo(quickSearchTextBox);
	}

	/**
	 * reset
	 */
	public void reset() {
		quickSearchTextBox.reset();
	}

	/**
	 * SearchResultPopupPanel
	 * 
	 */
	class SearchResultPopupPanel extends PopupPanel {
		/**
		 * Single selection mode, so a selection change names one chosen container.
		 */
		private ContainerTable<A> resultTable = new ContainerTable<A>(5, true, ContainerTable.SelectionMode.SINGLE,
		    false, false);

		public SearchResultPopupPanel() {
			// GWT's PopupPanel(autoHide, modal): a click outside closes it, and the page stays
			// usable while it is open.
			super(true, false);
			resultTable.addColumnsConfiguration(resultTableColumnsConfiguration);
			// Whenever the table asks for a new visible range, the provider fetches that slice of
			// the result from the server.
			resultTable.setDataProvider(new AsyncDataProvider<A>() {
				@Override
				protected void onRangeChanged(HasData<A> display) {
					final Range range = display.getVisibleRange();
					new PAsyncAction(applicationContext) {
						@Override
						public void execute() {
							// Reads the text box at request time, so paging uses whatever text the
							// box holds then, not the text that opened the popup; this action is
							// passed as the callback.
							searchRequestHandler.performSearch(quickSearchTextBox.getValue(), range.getStart(),
							    range.getLength(), -1, true, this);
						}

						@SuppressWarnings("unchecked")
						public void handleSuccess(SearchResponse<A> searchResponse) {
							// The response total is reported as exact, and rows are placed at the
							// requested start, e.g. start 5 with five containers fills rows 5 to
							// 9.
							updateRowCount(searchResponse.getTotalRowCount(), true);
							updateRowData(range.getStart(), searchResponse.getContainers());
						}

						@SuppressWarnings("unchecked")
						public void handleSuccess(Object searchResponse) {
							// Untyped callback entry point; casts and delegates to the typed
							// overload above.
							handleSuccess((SearchResponse<A>) searchResponse);
						}

					}.execute();
				}
			});
			resultTable.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
				@Override
				public void onSelectionChange(SelectionChangeEvent event) {
					// Hands the chosen container to the caller's handler, then closes the popup.
					searchResultHandler.handleSearchResult(resultTable.getSelectedContainer());
					SearchResultPopupPanel.this.hide();
				}
			});
			setWidget(resultTable);
		}

		/**
		 * setFocus
		 * 
		 * @param focused
		 */
		public void setFocus(boolean focused) {
			resultTable.setFocus(focused);
		}
	}

	/**
	 * setFocus
	 */
	public void setFocus(boolean focused) {
		// Focuses the search text box, not the result popup.
		quickSearchTextBox.setFocus(focused);
	}
}
