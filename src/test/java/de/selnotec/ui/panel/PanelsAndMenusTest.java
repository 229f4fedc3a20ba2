/*
 * Tests for a sidebar menu and for content panels. The menu subclass registers itself as action
 * handler and adds top-level actions and sub actions. The tests click or press Enter on items and
 * check which operation ids reach performAction. They also check that enabling, hiding, removing
 * and hiding all actions change the items, and that titled and plain content panels give their
 * header, center and footer class names derived from the panel's style.
 */
package de.selnotec.ui.panel;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.UIObject;

import de.selnotec.ui.components.PAction;
import de.selnotec.ui.interfaces.ActionCommandHandler;
import de.selnotec.ui.resources.CommonImageResources;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.UITestCase;

import java.util.ArrayList;
import java.util.List;

public class PanelsAndMenusTest extends UITestCase {

	/**
	 * Operation ids received by the menu's handler, in order.
	 */
	private final List<Long> performed = new ArrayList<Long>();

	/** A caller's sidebar with actions 1 and 2, and sub actions 21 and 22 under 2. */
	class Menu extends SidebarPanel implements ActionCommandHandler {
		/**
		 * Action 3 is added disabled. Sub action 23 names a parent id 99 that was never added, and
		 * the test shows it never appears.
		 */
		Menu() {
			setActionHandler(this);
			setWidgetContent(new Label("Inhalt"));
			addAction(1L, "Neu", CommonImageResources.INSTANCE.newImage());
			addAction(2L, "Export", CommonImageResources.INSTANCE.export());
			addAction(3L, "Drucken", CommonImageResources.INSTANCE.print(), false);
			addAction(2L, 21L, "CSV", null);
			addAction(2L, 22L, "PDF", CommonImageResources.INSTANCE.download());
			addAction(99L, 23L, "ohne Eltern", null);
		}

		public void performAction(Long operationId) {
			performed.add(operationId);
		}
	}

	private static Element item(String text) {
		// The whole body is searched so a sub-action list is found wherever it is attached. The
		// first item whose trimmed text matches is returned, or null if none does.
		for (int i = 0; Events.byClass(RootPanel.getBodyElement(), "ListItemWidget", i) != null; i++) {
			Element item = Events.byClass(RootPanel.getBodyElement(), "ListItemWidget", i);
			if (item.getInnerText().trim().equals(text)) {
				return item;
			}
		}
		return null;
	}

	public void testActionsAndSubActionsByClickAndKeyboard() {
		Menu menu = new Menu();
		RootPanel.get().add(menu);
		assertEquals("Inhalt", Events.byClass(menu, "SidebarPanelContent", 0).getInnerText());
		// The first and last items get marker classes; "Drucken" is last even though it is
		// disabled.
		assertTrue(item("Neu").getClassName().contains("ListItemWidget-first"));
		assertTrue(item("Drucken").getClassName().contains("ListItemWidget-last"));

		Events.click(item("Neu"));
		// Enter (key code 13) triggers the item like a click, so action 1 is performed twice.
		Events.keyPressCode(item("Neu"), 13);
		// disabled items do nothing
		Events.click(item("Drucken"));
		assertEquals("[1, 1]", performed.toString());

		// an action with sub actions opens their list, a sub action reaches the handler
		assertNull(item("CSV"));
		Events.click(item("Export"));
		assertNotNull(item("CSV"));
		// The sub action whose parent id does not exist is never rendered.
		assertNull(item("ohne Eltern"));
		Events.click(item("PDF"));
		assertEquals("[1, 1, 22]", performed.toString());

		menu.setActionEnabled(3L, true);
		// Now that action 3 is enabled, the click performs it.
		Events.click(item("Drucken"));
		menu.setActionVisible(1L, false);
		assertFalse(UIObject.isVisible(item("Neu")));
		menu.removeAction(3L);
		assertNull(item("Drucken"));
		// Enabling or disabling an already removed id does not throw.
		menu.setActionEnabled(3L, false);
		assertEquals("[1, 1, 22, 3]", performed.toString());

		// Hiding all actions marks the list with an "Invisible" class; showing them removes it
		// again.
		menu.setActionsVisible(false);
		assertTrue(Events.byClass(menu, "SidebarPanelContent-ActionsULInvisible", 0) != null);
		menu.setActionsVisible(true);
		assertNull(Events.byClass(menu, "SidebarPanelContent-ActionsULInvisible", 0));
	}

	public void testBasicPanelHeaderCenterAndFooter() {
		TitledContentPanel panel = new TitledContentPanel() {
			{
				setPanelTitle("Titel");
				setCenterWidget(new Label("Mitte"));
				setFooterWidget(new Label("Fuss"));
			}

			public void performAction(PAction action) {
			}

			public ArrayList<PAction> getActions() {
				return null;
			}
		};
		RootPanel.get().add(panel);
		assertEquals("TitledContentPanel", panel.getStyleName());
		assertEquals("Titel", Events.byClass(panel, "TitledContentPanel-Header", 0).getInnerText());
		Element center = Events.byClass(panel, "TitledContentPanel-Center", 0);
		assertEquals("Mitte", center.getInnerText());
		// The center gets HeaderVisible and FooterVisible classes while a header and footer are
		// present.
		assertTrue(center.getClassName().contains("TitledContentPanel-Center-HeaderVisible"));
		assertTrue(center.getClassName().contains("TitledContentPanel-Center-FooterVisible"));
		assertEquals("Fuss", Events.byClass(panel, "TitledContentPanel-Footer", 0).getInnerText());
		assertEquals(0, panel.getWidgetIndex(panel.getWidget(0)));

		panel.addStyleName("Extra");
		// An added style name also prefixes the part class names, here "Extra-Header".
		assertNotNull(Events.byClass(panel, "Extra-Header", 0));
		// A blank title leaves no header. Setting a header widget and then null removes the header
		// element and every HeaderVisible class.
		new ContentPanel("  ") {
			{
				assertEquals("ContentPanel", getStyleName());
				setHeaderWidget(new Label("x"));
				setHeaderWidget(null);
				assertNull(Events.byClass(this, "ContentPanel-Header", 0));
				assertFalse(getElement().getInnerHTML().contains("HeaderVisible"));
			}

			public void performAction(PAction action) {
			}

			public ArrayList<PAction> getActions() {
				return null;
			}
		};
	}
}
