/*
 * An abstract absolute panel laid out as an optional header, an always-present center and an
 * optional footer, each a simple panel whose style names derive from one base style name. Header
 * and footer are created on the first call to their setter and removed again when that setter gets
 * null. While they are present, the center carries an extra "-HeaderVisible" or "-FooterVisible"
 * style, so the stylesheet can make room for them.
 */
package de.selnotec.ui.panel;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.components.PLabel;

public abstract class BasicPanel extends AbsolutePanel {

	private String DEFAULT_STYLENAME = "BasicWidget";
	protected String styleName;
	
	private SimplePanel headerPanel = null; 
	private SimplePanel centerPanel = null;
	private SimplePanel footerPanel = null;
	
	public BasicPanel() {
		this(null);
	}

	public BasicPanel(String styleName) {
		super();
		
		// For example, null or " " gives "BasicWidget", and the center panel then gets
		// "BasicWidget-Center".
		this.styleName = (styleName != null && styleName.trim().length() > 0)?styleName:DEFAULT_STYLENAME;
		setStyleName(this.styleName);
		
		centerPanel = new SimplePanel();
		centerPanel.setStyleName(this.styleName + "-Center");
		add(centerPanel);
	}
	
	protected void setPanelTitle(final String title) {
		final PLabel titleLabel = new PLabel(title);
		titleLabel.addStyleName(styleName + "-DefaultTitle");
		setHeaderWidget(titleLabel);
	}
	
	protected void setHeaderWidget(Widget widget) {
		
		if (headerPanel == null) {
			headerPanel = new SimplePanel();
			headerPanel.setStyleName(styleName + "-Header");
			// Index 0 keeps the header above the center, whenever it is created.
			insert(headerPanel, 0);
			centerPanel.addStyleName(styleName + "-Center-HeaderVisible");
		}
		
		headerPanel.setWidget(widget);
		
		// A null widget tears the header down again; if it did not exist before, the net effect is
		// nothing.
		if (widget == null) {
			remove(headerPanel);	
			centerPanel.removeStyleName(styleName + "-Center-HeaderVisible");
			headerPanel = null;
		}
	}
	
	protected void setCenterWidget(Widget widget) {
		centerPanel.setWidget(widget);
	}

	protected void setFooterWidget(Widget widget) {
		
		if (footerPanel == null) {
			footerPanel = new SimplePanel();
			footerPanel.setStyleName(styleName + "-Footer");
			// Appended last, so the footer follows the center.
			add(footerPanel);
			centerPanel.addStyleName(styleName + "-Center-FooterVisible");
		}
		
		footerPanel.setWidget(widget);
		
		if (widget == null) {
			remove(footerPanel);	
			centerPanel.removeStyleName(styleName + "-Center-FooterVisible");
			footerPanel = null;
		}
	}
	
	protected int getCenterPanelWidth() {
		// Subtracts 20 pixels from the rendered width; a center that is not rendered reports 0,
		// which gives -20.
		return centerPanel.getOffsetWidth() - 20;
	}

	protected int getCenterPanelHeight() {
		return centerPanel.getOffsetHeight();
	}

	@Override
	public void addStyleName(String styleName) {
		// Each extra style is mirrored onto the sub-panels with the same suffixes the base name
		// uses; header and footer get theirs only if they exist now.
		super.addStyleName(styleName);
		if (centerPanel != null) {
			centerPanel.addStyleName(styleName + "-Center");
		}
		if (headerPanel != null) {
			headerPanel.addStyleName(styleName + "-Header");
			centerPanel.addStyleName(styleName + "-Center-HeaderVisible");
		}
		if (footerPanel != null) {
			footerPanel.addStyleName(styleName + "-Footer");
			centerPanel.addStyleName(styleName + "-Center-FooterVisible");
		}
	}
}
