/*
 * Shows a short text in an auto-hiding popup that is centred horizontally on a parent rectangle
 * given in pixels and placed 100 pixels below its top; a timer hides it again after 2000
 * milliseconds.
 */
package de.selnotec.ui.panel;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.PopupPanel;

import de.selnotec.ui.components.PLabel;

public class StateMessagesPanel extends PopupPanel {

    private PLabel stateMessageLabel;
    private Timer hidePanelTimer = new Timer() {
        @Override
        public void run() {
            hide();
        }
    };

    public StateMessagesPanel() {
        super();
        setAutoHideEnabled(Boolean.TRUE);
        setStylePrimaryName("StateMessagesPopupPanel");
        stateMessageLabel = new PLabel();
        stateMessageLabel.setStyleName("StateMessageLabel");
        setWidget(stateMessageLabel);
    }

    public void showStateMessage(String message, final int parentLeft,
            final int parentOffsetWidth, final int parentTop,
            final int parentOffsetHeight) {
        // Horizontal centre of the parent. For example, left 10 and width 101 give 10 + 101 - 50 =
        // 61.
        final int parentCenterX = parentLeft + parentOffsetWidth
                - parentOffsetWidth / 2;
        stateMessageLabel.setText(message);

        setPopupPositionAndShow(new PopupPanel.PositionCallback() {
            @Override
            public void setPosition(int offsetWidth, int offsetHeight) {
                int left = parentCenterX - offsetWidth / 2;
                int top = parentTop + 100;
                setPopupPosition(left, top);
            }
        });

        // GWT's Timer.schedule cancels any pending run first, so a new message gets its own full
        // two seconds.
        hidePanelTimer.schedule(2000);
    }
}
