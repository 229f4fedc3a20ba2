package de.selnotec.ui.panel;

import de.selnotec.ui.components.PAction;
import de.selnotec.ui.interfaces.ActionHandler;

import java.util.ArrayList;

public abstract class ContentPanel extends BasicPanel implements ActionHandler {
	
	public ContentPanel() {
		this(null);
	}

	/**
	 * The styleBaseName will be used for style names=&gt;  panel style = styleBaseName etc.... if no styleBaseName
	 *  is set ContentPanel will be used as styleBaseName
	 */
	public ContentPanel(final String styleBaseName) {
		// A style name that is null, empty or only whitespace counts as unset and falls back to
		// ContentPanel.
		super(styleBaseName != null && styleBaseName.trim().length() > 0 ? styleBaseName : "ContentPanel");
	}
	
	public abstract void performAction(PAction action);
	
	public abstract ArrayList<PAction> getActions();
}
