/*
 * Tests for the container list sidebar panel, which adds hits picked in its search popup to its
 * list and removes selected containers. The handler writes each callback into `events`, and
 * `agree` decides how it answers the question asked before a removal. With a handler set, removal
 * waits for that answer. In multi selection with no handler, every selected container is removed
 * in one click and nothing is recorded.
 */
package de.selnotec.ui.panel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.cellview.ContainerTable;
import de.selnotec.ui.cellview.ContainerTableAccess;
import de.selnotec.ui.cellview.SimpleContainerColumn;
import de.selnotec.ui.framework.PAsyncAction;
import de.selnotec.ui.interfaces.ContainerListChangedHandler;
import de.selnotec.ui.resources.ContainerListSidebarPanelStrings;
import de.selnotec.ui.search.QuickSearchTest;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.TestContainer;
import de.selnotec.ui.test.TestSearch;
import de.selnotec.ui.test.UITestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContainerListSidebarTest extends UITestCase {

	/**
	 * Each handler callback is stored as text, so one string comparison checks both which calls
	 * happened and their order.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * The multi-selection test relies on its containers being C0 to C3: removing indices 0 and 2
	 * leaves [C1, C3].
	 */
	private final TestSearch search = new TestSearch(4);
	/**
	 * This is the answer the handler gives when asked before a removal; set it before clicking
	 * remove.
	 */
	private boolean agree;

	private final ContainerListChangedHandler<TestContainer> handler = new ContainerListChangedHandler<TestContainer>() {
		public void containersAdded(List<TestContainer> containers) {
			events.add("added " + containers);
		}

		public void containersWillBeRemoved(PAsyncAction<Boolean> action, List<TestContainer> containers) {
			events.add("ask " + containers);
			// The handler answers at once inside the callback, so the panel's remove-or-keep
			// decision is already made when the click returns.
			action.onSuccess(agree);
		}

		public void containersRemoved(List<TestContainer> containers) {
			events.add("removed " + containers);
		}
	};

	/**
	 * The same single "name" column configuration is passed for both column arguments. The panel
	 * is attached to RootPanel so its action items and popups are in the document that Events
	 * searches.
	 */
	private ContainerListSidebarPanel<TestContainer> panel(ContainerTable.SelectionMode mode) {
		ColumnsConfiguration<TestContainer> columns = new ColumnsConfiguration<TestContainer>();
		columns.addColumn(new SimpleContainerColumn<TestContainer>("name"), "Name");
		ContainerListSidebarPanel<TestContainer> panel = new ContainerListSidebarPanel<TestContainer>(
				search.context(), columns,
				(ContainerListSidebarPanelStrings) GWT.create(ContainerListSidebarPanelStrings.class), search, columns,
				mode);
		RootPanel.get().add(panel);
		return panel;
	}

	private static ContainerTable<?> table(ContainerListSidebarPanel<?> panel) {
		// This works only while centerPanel holds a ContainerTable; any other widget there makes
		// the cast throw.
		return (ContainerTable<?>) panel.centerPanel.getWidget();
	}

	private static Element action(Widget panel, int index) {
		// Action items are found by class in document order; these tests use index 0 for search
		// and 1 for remove.
		return Events.byClass(panel, "ListItemWidget", index);
	}

	private static boolean enabled(Widget panel, int index) {
		// An item counts as enabled when its class name contains no "disabled".
		return !action(panel, index).getClassName().contains("disabled");
	}


	public void testSearchAddsAndRemoveAsksTheHandler() {
		final ContainerListSidebarPanel<TestContainer> panel = panel(null);
		panel.setContainerListChangedHandler(handler);
		panel.setContainers(new ArrayList<TestContainer>(Arrays.asList(new TestContainer("A"))));
		assertEquals("A", ContainerTableAccess.cellText(table(panel), 0, 0));
		// With a list but no selection, remove (index 1) is disabled.
		assertFalse(enabled(panel, 1));

		// the search action opens the search popup; a picked hit is added
		Events.click(action(panel, 0));
		InputElement input = null;
		// The popup is found among RootPanel's children; if none is there, input stays null and
		// setValue below throws.
		for (Widget widget : RootPanel.get()) {
			if (widget instanceof de.selnotec.ui.panel.TitledQuickSearchPopupPanel) {
				input = Events.input(widget);
			}
		}
		input.setValue("C");
		// The popup's text box action starts the search; row 2 of the results is then picked,
		// which the later assertions show to be C2.
		Events.click(Events.byClass(RootPanel.getBodyElement(), "PTextBoxAction", 0));
		Events.click(ContainerTableAccess.cell(QuickSearchTest.results(), 2, 0));
		// The picked hit is added only after the current event completes, so these checks are
		// deferred.
		finishLater(new Runnable() {
			public void run() {
				assertEquals("[A, C2]", panel.getContainers().toString());
				assertEquals("[added [C2]]", events.toString());

				// remove is enabled with a selection and waits for the handler's answer
				Events.click(ContainerTableAccess.cell(table(panel), 1, 0));
				table(panel).getSelectedContainers();
				assertTrue(enabled(panel, 1));
				// With agree false the handler is asked, but the list keeps C2.
				agree = false;
				Events.click(action(panel, 1));
				assertEquals("[A, C2]", panel.getContainers().toString());
				agree = true;
				Events.click(action(panel, 1));
				assertEquals("[A]", panel.getContainers().toString());
				// Each click asks again, and "removed" is reported only after the agreeing answer.
				assertEquals("[added [C2], ask [C2], ask [C2], removed [C2]]", events.toString());
				// Once the selected container is gone nothing is selected, so remove is disabled
				// again.
				assertFalse(enabled(panel, 1));
			}
		});
	}

	/**
	 * No handler is set, so removal needs no answer and `events` stays empty.
	 */
	public void testMultiSelectionRemovesAtOnceWithoutHandler() {
		ContainerListSidebarPanel<TestContainer> panel = panel(ContainerTable.SelectionMode.MULTI);
		panel.setContainers(new ArrayList<TestContainer>(search.containers));
		ContainerTable<?> table = table(panel);
		// The cast to a raw List is needed because the table is typed with a wildcard.
		table.setContainersSelected((List) new ArrayList<TestContainer>(Arrays.asList(search.containers.get(0), search.containers.get(2))));
		table.getSelectedContainers();
		assertTrue(enabled(panel, 1));
		Events.click(action(panel, 1));
		assertEquals("[C1, C3]", panel.getContainers().toString());
		assertTrue(events.isEmpty());
	}
}
