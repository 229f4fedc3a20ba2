package de.selnotec.ui.interfaces;

import de.selnotec.ui.panel.ContentPanel;

/**
 * Schnittstelle, um einem Objekt ein ContentPanel zuweisen zu können.
 */
public interface ContentPanelHandler {

	/**
	 * Setzt das ContentPanel.
	 *
	 * @param owner Neues ContentPanel.
	 */
	public void setContentPanel(ContentPanel owner);

}
