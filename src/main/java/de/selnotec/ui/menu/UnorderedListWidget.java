/*
 * Builds a UL of ListItemWidget entries followed by a trailing clear panel, keeping that panel
 * last and marking the first and last entries with dependent style names after every insertion.
 */
package de.selnotec.ui.menu;

import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.SimplePanel;

/**
 * Ungeordnete Liste
 */
public class UnorderedListWidget extends ComplexPanel {
	private static final String CLEAR_DIV_STYLE_PRIMARY_NAME = "Clear";
	private static final String FIRST_WIDGET_STYLE_DEPENDENT_NAME = "first";
	private static final String LAST_WIDGET_STYLE_DEPENDENT_NAME = "last";

	private SimplePanel clearPanel = null;					/** SimplePanel für das Clearing der DIVs */

	public UnorderedListWidget() {
		// Unterliegendes Element setzen
		setElement(Document.get().createULElement());

		// Clear-Div einfügen
		clearPanel = new SimplePanel();
		// The clear panel's style follows the list's primary name; setStylePrimaryName rederives
		// it, so "Menu" yields "MenuClear".
		clearPanel.setStylePrimaryName(getStylePrimaryName() + CLEAR_DIV_STYLE_PRIMARY_NAME);
		add(clearPanel, getElement());
	}

	public void add(ListItemWidget w) {
		// Wenn die Liste leer ist, wird das Widget einfach hinzugefügt, sonst vor dem Clear-Div eingefügt
		if(getWidgetCount() == 0) {
			super.add(w, getElement());
		} else {
			// Index getWidgetCount()-1 is the clear panel's slot, so the entry lands directly
			// before it.
			super.insert(w, getElement(), getWidgetCount()-1, Boolean.TRUE);
		}

		// Einträge gemäß Position bestimmen
		updateListWidgetStyleDependentNames();
	}


	public void insert(ListItemWidget w, int beforeIndex) {
		// The clear panel stays last only while beforeIndex is at most getWidgetCount()-1.
		super.insert(w, getElement(), beforeIndex, Boolean.TRUE);

		// Einträge gemäß Position bestimmen
		updateListWidgetStyleDependentNames();
	}

	public void reset() {
		// The clear panel is the last widget, so the cast that fails there ends the loop only
		// after every entry was reset.
		try {
			for(int i=0; i<getWidgetCount(); i++) {
				((ListItemWidget)getWidget(i)).reset();
			}
		} catch (Exception e) {
			// Kein ListItemWidget (z. B. Clear-Div)
		}
	}

	@Override
	public void setStylePrimaryName(String style) {
		super.setStylePrimaryName(style);
		clearPanel.setStylePrimaryName(getStylePrimaryName() + CLEAR_DIV_STYLE_PRIMARY_NAME);
		updateListWidgetStyleDependentNames();
	}

	/**
	 * Skips the clear panel at index count-1: with three entries (count 4) it strips both marks
	 * from indices 0 to 2, then marks index 0 first and index 2 last; a single entry gets both.
	 */
	private void updateListWidgetStyleDependentNames() {
		if(getWidgetCount() > 1) {
			for(int i=0; i<getWidgetCount()-1; i++) {
				getWidget(i).removeStyleDependentName(FIRST_WIDGET_STYLE_DEPENDENT_NAME);
				getWidget(i).removeStyleDependentName(LAST_WIDGET_STYLE_DEPENDENT_NAME);
			}
			getWidget(0).addStyleDependentName(FIRST_WIDGET_STYLE_DEPENDENT_NAME);
			getWidget(getWidgetCount()-2).addStyleDependentName(LAST_WIDGET_STYLE_DEPENDENT_NAME);
		}
	}
}
