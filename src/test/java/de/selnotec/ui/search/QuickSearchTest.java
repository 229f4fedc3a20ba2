/*
 * Tests for the quick search. A search-icon click requests a page of results shown in a popup
 * table; changing the table's visible range requests the next range, and picking a row hands the
 * container to the result handler and closes the popup. Typing schedules a delayed search, the
 * titled popup variant hides before handing on, and the result panel with a fixed value requests
 * results when it is attached. The shared search records request strings of text, start and
 * length, such as "C 0+5".
 */
package de.selnotec.ui.search;

import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.cellview.ContainerTable;
import de.selnotec.ui.cellview.ContainerTableAccess;
import de.selnotec.ui.cellview.SimpleContainerColumn;
import de.selnotec.ui.interfaces.SearchResultHandler;
import de.selnotec.ui.panel.TitledQuickSearchPopupPanel;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.TestContainer;
import de.selnotec.ui.test.TestSearch;
import de.selnotec.ui.test.UITestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuickSearchTest extends UITestCase {

	private final TestSearch search = new TestSearch(7);
	/**
	 * Objects are stored, not containers, because the titled-popup test also records a Boolean.
	 */
	private final List<Object> picked = new ArrayList<Object>();

	private final SearchResultHandler<TestContainer> picker = new SearchResultHandler<TestContainer>() {
		public void handleSearchResult(TestContainer selectedResult) {
			picked.add(selectedResult);
		}
	};

	/**
	 * This column setup is package-visible so other test classes can build their own tables the
	 * same way.
	 */
	static ColumnsConfiguration<TestContainer> columns() {
		ColumnsConfiguration<TestContainer> columns = new ColumnsConfiguration<TestContainer>();
		columns.addColumn(new SimpleContainerColumn<TestContainer>("name"), "Name");
		return columns;
	}

	/** The result table of the open search popup, or null. */
	@SuppressWarnings("unchecked")
	public static ContainerTable<TestContainer> results() {
		// Only direct children of RootPanel are checked. The first visible popup holding a
		// ContainerTable is returned, and null means no results popup is open.
		for (Widget widget : RootPanel.get()) {
			if (widget instanceof PopupPanel && widget.isVisible()
					&& ((PopupPanel) widget).getWidget() instanceof ContainerTable) {
				return (ContainerTable<TestContainer>) ((PopupPanel) widget).getWidget();
			}
		}
		return null;
	}

	public void testSearchIconShowsPagedResultsAndPickHandsOn() {
		QuickSearchPanel<TestContainer> panel = new QuickSearchPanel<TestContainer>(search.context(), "Suche",
				"Name", columns(), search, picker);
		RootPanel.get().add(panel);
		InputElement input = Events.input(panel);
		Events.focus(input);
		input.setValue("C");
		Events.click(Events.byClass(panel, "PTextBoxAction", 0));

		ContainerTable<TestContainer> results = results();
		// The first page asks for 5 results from start 0, and activity is reported as begun and
		// then finished.
		assertEquals(Arrays.asList("C 0+5"), search.requests);
		assertEquals(Arrays.asList("begun null", "finished"), search.activity);
		assertEquals("C4", ContainerTableAccess.cellText(results, 4, 0));
		// the next page asks for the next range
		ContainerTableAccess.cellTable(results).setVisibleRange(5, 5);
		assertEquals("C 5+5", search.requests.get(1));
		assertEquals("C6", ContainerTableAccess.cellText(results, 1, 0));
		// the down arrow moves the focus into the results
		Events.keyUp(input, KeyCodes.KEY_DOWN);
		// The down arrow in the input moves the keyboard focus into the result table.
		assertTrue(results.getElement().isOrHasChild(Events.activeElement()));

		// Row 0 of the second page is C5.
		Events.click(ContainerTableAccess.cell(results, 0, 0));
		finishLater(new Runnable() {
			public void run() {
				assertEquals("[C5]", picked.toString());
				// After the pick no results popup is open any more.
				assertNull(results());
			}
		});
	}

	public void testTypingSchedulesASearchAfterASecond() {
		final QuickSearchPanel<TestContainer> panel = new QuickSearchPanel<TestContainer>(search.context(), null,
				null, columns(), search, picker);
		RootPanel.get().add(panel);
		final InputElement input = Events.input(panel);
		Events.focus(input);
		input.setValue("abcd");
		Events.keyUp(input, 'd');
		input.setValue("abcde");
		Events.keyUp(input, 'e');
		Events.keyUp(input, KeyCodes.KEY_ENTER);
		// The nested timers below must finish within 10 seconds.
		delayTestFinish(10000);
		new Timer() {
			@Override
			public void run() {
				// four characters and an Enter scheduled nothing
				assertTrue(search.requests.isEmpty());
				input.setValue(" abcdef ");
				Events.keyUp(input, 'f');
				new Timer() {
					@Override
					public void run() {
						// Half a second after the last key no request has been sent yet.
						assertTrue(search.requests.isEmpty());
					}
				}.schedule(500);
				new Timer() {
					@Override
					public void run() {
						// By 1.3 s the search has run once with the text exactly as typed,
						// surrounding spaces included.
						assertEquals(Arrays.asList(" abcdef  0+5"), search.requests);
						finishTest();
					}
				}.schedule(1300);
			}
		}.schedule(1300);
	}

	/**
	 * The popup is kept in a field so the anonymous handler can read its showing state at the
	 * moment of hand-on.
	 */
	private TitledQuickSearchPopupPanel<TestContainer> popup;

	public void testTitledPopupHidesBeforeHandingOn() {
		popup = new TitledQuickSearchPopupPanel<TestContainer>(
				search.context(), "Suchen", null, columns(), search, new SearchResultHandler<TestContainer>() {
					public void handleSearchResult(TestContainer selectedResult) {
						picked.add(selectedResult);
						// Recording isShowing here shows the popup is already hidden when the
						// handler runs.
						picked.add(popup.isShowing());
					}
				});
		popup.show();
		popup.reset();
		InputElement input = Events.input(popup.getWidget());
		input.setValue("C3");
		Events.click(Events.byClass(popup.getWidget(), "PTextBoxAction", 0));
		// Row 3 of the results is C3.
		Events.click(ContainerTableAccess.cell(results(), 3, 0));
		finishLater(new Runnable() {
			public void run() {
				assertEquals("[C3, false]", picked.toString());
				assertFalse(popup.isShowing());
			}
		});
	}

	public void testSearchResultPanelWithAFixedValue() {
		SearchResultPanel<TestContainer> panel = new SearchResultPanel<TestContainer>() {
			{
				initPanel(search.context(), "Meyer", "Treffer", columns(), search, picker);
			}
		};
		RootPanel.get().add(panel);
		// By the time the panel is attached, one request has been made for the fixed value, with
		// 10 results rather than the quick search's 5.
		assertEquals(Arrays.asList("Meyer 0+10"), search.requests);
		assertTrue(panel.getElement().getInnerText().contains("Treffer"));
		assertNull(panel.getActions());
	}
}
