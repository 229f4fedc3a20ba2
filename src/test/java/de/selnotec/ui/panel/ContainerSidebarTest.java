/*
 * Tests for a single-container sidebar. Its subclass supplies a summary panel, a lazily created
 * name popup, a search, an updater and result columns. A hit picked by quick search is passed
 * through the updater, which appends " aktuell", and is then shown in the summary. The tests also
 * check that create, edit and remove are enabled according to whether a container is set. They
 * cover a create popup whose store action follows the form's validity, and the sidebar's mandatory
 * validity, allowed-action visibility and reset.
 */
package de.selnotec.ui.panel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.cellview.ContainerTableAccess;
import de.selnotec.ui.cellview.SimpleContainerColumn;
import de.selnotec.ui.components.PTextBox;
import de.selnotec.ui.framework.PAsyncAction;
import de.selnotec.ui.interfaces.ContainerSelectionHandler;
import de.selnotec.ui.interfaces.ContainerUpdater;
import de.selnotec.ui.interfaces.SearchRequestHandler;
import de.selnotec.ui.resources.ContainerSidebarPanelStrings;
import de.selnotec.ui.search.QuickSearchTest;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.TestContainer;
import de.selnotec.ui.test.TestSearch;
import de.selnotec.ui.test.UITestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContainerSidebarTest extends UITestCase {

	/**
	 * Selection-handler callbacks are recorded as text, in order.
	 */
	private final List<String> events = new ArrayList<String>();

	/** A caller's form for a container: one mandatory name. */
	class NamePanel extends ContainerPanel<TestContainer> {
		/**
		 * This mandatory text box is the form's only field; its validity decides isValid and
		 * whether the popup's store action is enabled.
		 */
		final PTextBox name = new PTextBox("Name");
		boolean wasValid = true;

		NamePanel() {
			initWidget(name);
			name.setMandatory(true);
			// Each value change reports a validity change; this lets the popup enable or disable
			// store as the name is typed or cleared.
			name.addValueChangeHandler(new com.google.gwt.event.logical.shared.ValueChangeHandler<String>() {
				public void onValueChange(com.google.gwt.event.logical.shared.ValueChangeEvent<String> event) {
					fireValidityChanged();
				}
			});
		}

		/**
		 * A new container is built from the current text on every call.
		 */
		public TestContainer getContainer() { return new TestContainer(name.getValue()); }
		public void setContainer(TestContainer container, boolean isNew) {
			// A null container clears the box.
			name.setValue(container != null ? container.toString() : null);
		}
		public void setShowSummaryOnly(boolean showSummaryOnly) {}
		public boolean isValid() { return name.isValid(); }
		public ArrayList<String> getInvalidComponentDescriptions() { return name.getInvalidComponentDescriptions(); }
		public void reset() { name.reset(); }
		public void focusFirstEntry() {}
	}

	/**
	 * The popup remembers the container it is given. Both store and change hand on a new container
	 * built from the form, not the remembered one.
	 */
	class NamePopup extends ContainerPopupPanel<TestContainer> {
		final NamePanel panel = new NamePanel();
		TestContainer container;

		NamePopup() {
			setContainerPanel(panel);
			initPanel();
		}

		public void setContainer(TestContainer container, boolean editable) {
			this.container = container;
			panel.setContainer(container, false);
		}
		public TestContainer getContainer() { return container; }
		protected void storeContainer() { fireContainerPopupResult(panel.getContainer()); }
		protected void changeContainer() { fireContainerPopupResult(panel.getContainer()); }
	}

	class Sidebar extends ContainerSidebarPanel<TestContainer> {
		final TestSearch search = new TestSearch(3);
		/**
		 * super.setContainer runs first, then a title and one Name row are added for a non-null
		 * container. For null only super runs, so no title or row is added.
		 */
		final ContainerSummaryPanel<TestContainer> summary = new ContainerSummaryPanel<TestContainer>() {
			@Override
			public void setContainer(TestContainer container) {
				super.setContainer(container);
				if (container != null) {
					addSummaryTitleLabel("Person");
					addSummaryContentLabel("Name", container.toString());
				}
			}
		};
		/**
		 * The popup is null until create or edit first asks for it; after that the same instance
		 * is reused, so tests can read sidebar.popup after a click.
		 */
		NamePopup popup;

		Sidebar() {
			initPanel(search.context(), (ContainerSidebarPanelStrings) GWT.create(ContainerSidebarPanelStrings.class));
		}

		protected ContainerSummaryPanel<TestContainer> getSummaryPanel() { return summary; }
		protected ContainerPopupPanel<TestContainer> getContainerPopupPanel() {
			if (popup == null) {
				popup = new NamePopup();
			}
			return popup;
		}
		/**
		 * The mode is ignored and the single popup serves both create and change; getMode on it
		 * still reports which one was opened.
		 */
		protected ContainerPopupPanel<TestContainer> getContainerPopupPanel(int mode) { return getContainerPopupPanel(); }
		protected SearchRequestHandler<TestContainer> getSearchRequestHandler() { return search; }
		protected ContainerUpdater<TestContainer> getContainerUpdater() {
			return new ContainerUpdater<TestContainer>() {
				public void updateContainer(TestContainer oldContainer, PAsyncAction<TestContainer> action) {
					// The updater answers at once with a new container named after the old one
					// plus " aktuell", so a picked C1 becomes "C1 aktuell".
					action.onSuccess(new TestContainer(oldContainer + " aktuell"));
				}
			};
		}
		protected ColumnsConfiguration<TestContainer> getSearchResultColumnsConfiguration() {
			ColumnsConfiguration<TestContainer> columns = new ColumnsConfiguration<TestContainer>();
			columns.addColumn(new SimpleContainerColumn<TestContainer>("name"), "Name");
			return columns;
		}
	}

	/** The action items of the sidebar: search, create, edit, remove. */
	private static Element action(Widget sidebar, int index) {
		return Events.byClass(sidebar, "ListItemWidget", index);
	}

	private static boolean enabled(Widget sidebar, int index) {
		// Only the specific "ListItemWidget-disabled" class counts as disabled here.
		return !action(sidebar, index).getClassName().contains("ListItemWidget-disabled");
	}


	public void testPickByQuickSearchThenEditAndRemove() {
		final Sidebar sidebar = new Sidebar();
		sidebar.addContainerSelectionHandler(new ContainerSelectionHandler<TestContainer>() {
			public void handleContainerSelected(TestContainer selectedValue) {
				events.add("selected " + selectedValue);
			}

			public void handleContainerRemoved() {
				events.add("removed");
			}
		});
		RootPanel.get().add(sidebar);
		// With no container set, the center shows the selection panel.
		assertTrue(sidebar.centerPanel.getWidget() instanceof ContainerSelectionPanel);
		assertNull(sidebar.getContainer());
		// Without a container only create is enabled; edit and remove need one.
		assertTrue(enabled(sidebar, 1));
		assertFalse(enabled(sidebar, 2));
		assertFalse(enabled(sidebar, 3));

		// search in the selection panel and pick the second hit
		InputElement input = Events.input(sidebar);
		input.setValue("C");
		Events.click(Events.byClass(sidebar, "PTextBoxAction", 0));
		// Row 1 of the results is C1, which reaches the sidebar as "C1 aktuell" after the updater.
		Events.click(ContainerTableAccess.cell(QuickSearchTest.results(), 1, 0));
		finishLater(new Runnable() {
			public void run() {
				assertEquals("C1 aktuell", sidebar.getContainer().toString());
				// Once a container is chosen, the summary replaces the selection panel in the
				// center.
				assertSame(sidebar.summary, sidebar.centerPanel.getWidget());
				assertTrue(sidebar.summary.getElement().getInnerText().contains("C1 aktuell"));
				// With a container set, create turns disabled and edit and remove turn enabled.
				assertFalse(enabled(sidebar, 1));
				assertTrue(enabled(sidebar, 2));
				assertTrue(enabled(sidebar, 3));

				// edit opens the popup in change mode with the container
				Events.click(action(sidebar, 2));
				assertEquals(ContainerPopupPanel.CHANGE_CONTAINER_MODE, sidebar.popup.getMode());
				assertTrue(sidebar.popup.isShowing());
				assertEquals("C1 aktuell", sidebar.popup.panel.name.getValue());
				// The popup is hidden without storing, so no selection event is added.
				sidebar.popup.hide();

				// Remove clears the container and brings the selection panel back.
				Events.click(action(sidebar, 3));
				assertNull(sidebar.getContainer());
				assertTrue(sidebar.centerPanel.getWidget() instanceof ContainerSelectionPanel);
				// Removal is reported twice: first as a selection of null, then as "removed".
				assertEquals(Arrays.asList("selected C1 aktuell", "selected null", "removed"), events);
			}
		});
	}

	public void testCreateEnablesStoreOnlyWhileValid() {
		Sidebar sidebar = new Sidebar();
		RootPanel.get().add(sidebar);
		Events.click(action(sidebar, 1));
		NamePopup popup = sidebar.popup;
		assertTrue(popup.isShowing());
		assertEquals(ContainerPopupPanel.CREATE_CONTAINER_MODE, popup.getMode());
		// the actions: cancel, change, store
		Element store = Events.byClass(popup.getWidget(), "ListItemWidget", 2);
		assertTrue(store.getClassName().contains("disabled"));
		popup.panel.name.setValue("Neu");
		// Store follows the name box's validity: the mandatory empty box disables it, and any
		// value enables it.
		assertFalse(store.getClassName().contains("disabled"));
		final List<TestContainer> stored = new ArrayList<TestContainer>();
		popup.addContainerPopupResultHandler(new de.selnotec.ui.interfaces.ContainerPopupResultHandler<TestContainer>() {
			public void handleContainerPopupResult(TestContainer resultObject) {
				stored.add(resultObject);
			}
		});
		Events.click(store);
		// Store hands on the container built from the form, here "Neu".
		assertEquals("[Neu]", stored.toString());
		popup.panel.name.setValue(null);
		assertTrue(store.getClassName().contains("disabled"));
		// cancel hides
		Events.click(Events.byClass(popup.getWidget(), "ListItemWidget", 0));
		assertFalse(popup.isShowing());
		// Replacing the content of an initialised popup is expected to throw.
		try {
			popup.setContentPanel(new PTextBox());
			fail();
		} catch (RuntimeException expected) {
		}
	}

	public void testMandatoryAndAllowedActions() {
		Sidebar sidebar = new Sidebar();
		// A one-element array lets the anonymous handler increment the count.
		final int[] validityChanges = { 0 };
		sidebar.addValidityChangeHandler(new de.selnotec.ui.interfaces.ValidityChangeHandler() {
			public void validityChanged() {
				validityChanges[0]++;
			}
		});
		RootPanel.get().add(sidebar);
		assertTrue(sidebar.isValid());
		// The method name is used as the panel declares it. Mandatory without a container makes
		// the sidebar invalid, and it reports a single empty description.
		sidebar.setMandantory(true);
		assertFalse(sidebar.isValid());
		assertEquals(Arrays.asList(""), sidebar.getInvalidComponentDescriptions());
		sidebar.setContainer(new TestContainer("X"));
		assertTrue(sidebar.isValid());
		assertTrue(sidebar.getInvalidComponentDescriptions().isEmpty());
		// Two validity changes occurred: one from making the sidebar mandatory, one from setting
		// the container.
		assertEquals(2, validityChanges[0]);

		// Forbidding creation and editing hides those two actions; remove (index 3) stays visible.
		sidebar.setAllowCreation(false);
		sidebar.setAllowEdit(false);
		assertFalse(com.google.gwt.user.client.ui.UIObject.isVisible(action(sidebar, 1)));
		assertFalse(com.google.gwt.user.client.ui.UIObject.isVisible(action(sidebar, 2)));
		assertTrue(com.google.gwt.user.client.ui.UIObject.isVisible(action(sidebar, 3)));
		sidebar.reset();
		assertNull(sidebar.getContainer());
	}
}
