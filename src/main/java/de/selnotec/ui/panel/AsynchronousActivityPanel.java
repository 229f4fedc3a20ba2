/*
 * A popup that holds one label inside an absolute panel, filled at construction with the default
 * message from the localized string bundle; setMessage replaces that text.
 */
package de.selnotec.ui.panel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.PopupPanel;

import de.selnotec.ui.components.PLabel;
import de.selnotec.ui.resources.AsynchronousActivityPanelStrings;

public class AsynchronousActivityPanel extends PopupPanel {

	private static final AsynchronousActivityPanelStrings panelStrings = GWT.create(AsynchronousActivityPanelStrings.class);
	
	private AbsolutePanel panel;
	private PLabel label;
	
	public AsynchronousActivityPanel() {
		super();
		
		getElement().setId("AsynchronousActivityPopupPanel");
		
		panel = new AbsolutePanel();
		panel.getElement().setId("AsynchronousActivityPanel");
		
		label = new PLabel();
		label.getElement().setId("AsynchronousActivityPanelLabel");
		label.setText(panelStrings.asynchronousActivityPanelMessage());
		
		panel.add(label);
		
		setWidget(panel);
	}

	public void setMessage(String message) {
		// Null, empty or whitespace-only input such as "  " brings back the default message
		// instead of leaving the label blank.
		label.setText((message != null && message.trim().length() > 0)?message:panelStrings.asynchronousActivityPanelMessage());
	}
}
