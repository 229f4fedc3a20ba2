package de.selnotec.ui.interfaces;

import de.selnotec.ui.menu.ListItemWidget;

/**
 * Interface für die Aktivierung der ListItemWidgets.
 */
public interface ListItemWidgetActivationHandler {

	/**
	 * Wird gefeuert, wenn das ListItemWidget aktiviert wurde.
	 *
	 * @param listItem Aktiviertes ListItemWidget.
	 */
	public void activated(ListItemWidget listItem);

}
