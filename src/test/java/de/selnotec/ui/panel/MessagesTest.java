/*
 * Tests for message and status widgets. One test checks the buttons each message type shows and
 * the operation id each button reports. Another checks the text that replaces a blank message, the
 * read-only text area for details and an extra widget. The remaining tests cover a state message
 * that hides itself after about two seconds, the default text of the activity panel, and a basic
 * popup whose actions are handed to activated.
 */
package de.selnotec.ui.panel;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.interfaces.ActionCommandHandler;
import de.selnotec.ui.menu.ListItemWidget;
import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.UITestCase;

import java.util.ArrayList;
import java.util.List;

public class MessagesTest extends UITestCase {

	/**
	 * Operation ids reported by button clicks, in click order.
	 */
	private final List<Long> commands = new ArrayList<Long>();

	private final ActionCommandHandler recorder = new ActionCommandHandler() {
		public void performAction(Long operationId) {
			commands.add(operationId);
		}
	};

	private static String buttons(Widget popup) {
		String texts = "";
		// The loop reads PButton elements by index until byClass returns null, giving for example
		// "[Ok][Abbrechen]".
		for (int i = 0; Events.byClass(popup, "PButton", i) != null; i++) {
			texts += "[" + Events.byClass(popup, "PButton", i).getInnerText() + "]";
		}
		return texts;
	}

	private MessagePopupPanel shown(MessagePopupPanel.MessageType type) {
		MessagePopupPanel popup = new MessagePopupPanel(type, "Text", recorder);
		popup.show();
		return popup;
	}

	public void testEachTypeShowsItsButtonsAndReportsTheCommand() {
		MessagePopupPanel message = shown(MessagePopupPanel.MessageType.MESSAGE);
		assertEquals("[Ok]", buttons(message));
		Events.click(Events.byClass(message, "PButton", 0));
		// Clicking a button also hides the popup.
		assertFalse(message.isShowing());

		MessagePopupPanel error = shown(MessagePopupPanel.MessageType.ERROR);
		assertEquals("[Ok]", buttons(error));
		assertTrue(error.getStyleName().contains("MessagePopupPanel-Error"));

		MessagePopupPanel confirmation = shown(MessagePopupPanel.MessageType.CONFIRMATION);
		assertEquals("[Ok][Abbrechen]", buttons(confirmation));
		Events.click(Events.byClass(confirmation, "PButton", 1));

		MessagePopupPanel yesNo = shown(MessagePopupPanel.MessageType.YES_NO_OPTION);
		assertEquals("[Ja][Nein]", buttons(yesNo));
		Events.click(Events.byClass(yesNo, "PButton", 0));
		// The Ja click hid the popup, so it is shown again before Nein is clicked.
		yesNo.show();
		Events.click(Events.byClass(yesNo, "PButton", 1));

		// The four clicks report 1 (Ok), 2 (Abbrechen), 3 (Ja) and 4 (Nein); the error popup was
		// never clicked.
		assertEquals("[1, 2, 3, 4]", commands.toString());
	}

	public void testBlankMessageScrollableContentAndAdditionalWidget() {
		// The blank message text is replaced by a default error text. The second text goes into a
		// read-only textarea, and the handler is null.
		MessagePopupPanel popup = new MessagePopupPanel(MessagePopupPanel.MessageType.ERROR, "  ", "Zeile 1\nZeile 2",
				new Label("Zusatz"), null);
		popup.show();
		assertTrue(Events.byClass(popup, "MessagePopupPanelLabel", 0).getInnerText().startsWith(
				"Eine unbekannte Fehlermeldung"));
		Element area = popup.getElement().getElementsByTagName("textarea").getItem(0);
		assertEquals("Zeile 1\nZeile 2", area.getPropertyString("value"));
		assertTrue(area.getPropertyBoolean("readOnly"));
		assertEquals("Zusatz", Events.byClass(popup, "MessagePopupPanelAdditionalWidget", 0).getInnerText());
		// without a handler a button only closes
		Events.click(Events.byClass(popup, "PButton", 0));
		assertFalse(popup.isShowing());
		try {
			// A null message type is expected to throw.
			popup.setMessageType(null);
			fail();
		} catch (RuntimeException expected) {
		}
	}

	public void testStateMessageHidesAfterTwoSeconds() {
		final StateMessagesPanel panel = new StateMessagesPanel();
		panel.showStateMessage("Gespeichert", 0, 200, 0, 50);
		assertTrue(panel.isShowing());
		assertEquals("Gespeichert", panel.getWidget().getElement().getInnerText());
		// This keeps the asynchronous test open until finishTest, failing it if that does not
		// happen within 5 seconds.
		delayTestFinish(5000);
		// At 1.5 s the message must still be showing; at 2.5 s it must be hidden.
		new Timer() {
			@Override
			public void run() {
				assertTrue(panel.isShowing());
			}
		}.schedule(1500);
		new Timer() {
			@Override
			public void run() {
				assertFalse(panel.isShowing());
				finishTest();
			}
		}.schedule(2500);
	}

	public void testActivityPanelAndBasicPopup() {
		AsynchronousActivityPanel activity = new AsynchronousActivityPanel();
		activity.setMessage("Lade Kunden");
		assertEquals("Lade Kunden", activity.getWidget().getElement().getInnerText());
		// A blank message is replaced by a default waiting text.
		activity.setMessage(" ");
		assertTrue(activity.getWidget().getElement().getInnerText().startsWith("Bitte warten Sie"));

		final List<Long> activated = new ArrayList<Long>();
		BasicPopupPanel popup = new BasicPopupPanel() {
			{
				setHeaderText("Kopf");
				setContentPanel(new Label("Inhalt"));
				addAction(5L, "Speichern", null);
				// This action is added with false and stays inactive, so clicking it records
				// nothing and only 5 appears below.
				addAction(6L, "Abbrechen", null, false);
			}

			// Each activated item's operation id is recorded.
			public void activated(ListItemWidget listItem) {
				activated.add(listItem.getOperationId());
			}
		};
		popup.show();
		assertEquals("Kopf", Events.byClass(popup, "BasicPopupPanelHeaderTextLabel", 0).getInnerText());
		assertEquals("Inhalt", Events.byClass(popup, "BasicPopupPanelContainerPanelPanel", 0).getInnerText());
		Events.click(Events.byClass(popup, "ListItemWidget", 0));
		Events.click(Events.byClass(popup, "ListItemWidget", 1));
		assertEquals("[5]", activated.toString());
	}
}
