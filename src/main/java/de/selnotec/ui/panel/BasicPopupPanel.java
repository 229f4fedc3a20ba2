/*
 * An abstract modal popup with a glass overlay that stacks a header label, a content slot and a
 * row of action list items. Actions are stored by operation id, and the popup registers itself as
 * the activation handler of each item, so reacting to an activation is left to subclasses. Each
 * show() sizes and recenters the popup to the browser window and resets every action item. While
 * the popup is attached, a window resize handler repeats the sizing.
 */
package de.selnotec.ui.panel;

import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.interfaces.ListItemWidgetActivationHandler;
import de.selnotec.ui.menu.ListItemWidget;
import de.selnotec.ui.menu.UnorderedListWidget;

import java.util.HashMap;

public abstract class BasicPopupPanel extends PopupPanel implements ListItemWidgetActivationHandler {

	private static final String BASIC_POPUP_PANEL_SYTLE_PRIMARY_NAME = "BasicPopupPanel";
	private static final String CONTENT_PANEL_STYLE_PRIMARY_NAME = "BasicPopupPanelContentPanel";
	private static final String CONTAINER_PANEL_PANEL_STYLE_PRIMARY_NAME = "BasicPopupPanelContainerPanelPanel";
	private static final String HEADER_PANEL_STYLE_PRIMARY_NAME = "BasicPopupPanelHeaderPanel";
	private static final String HEADER_TEXT_LABEL_STYLE_PRIMARY_NAME = "BasicPopupPanelHeaderTextLabel";
	private static final String ACTIONS_PANEL_STYLE_PRIMARY_NAME = "BasicPopupPanelActionsPanel";
	private static final String ACTIONS_UL_STYLE_PRIMARY_NAME = "BasicPopupPanelActionsUL";
	private static final String GLASS_PANEL_STYLE_PRIMARY_NAME = "BasicPopupPanelGlassPanel";	
	
	/**
	 * Keyed by operation id; adding a second action with the same id replaces the map entry, so
	 * later lookups reach only the newest item.
	 */
	private HashMap<Long, ListItemWidget> listItems = new HashMap<Long, ListItemWidget>();
	private FlowPanel outerPanel = new FlowPanel();
	private SimplePanel contentPanel = new SimplePanel();
	private SimplePanel headerPanel = new SimplePanel();
	private SimplePanel actionsPanel = new SimplePanel();
	private InlineLabel headerTextLabel = new InlineLabel();
	protected UnorderedListWidget mainActionsULWidget;
	/**
	 * Set in onLoad and removed in onUnload, so this registration exists only while the popup is
	 * attached.
	 */
	private HandlerRegistration resizeHandlerRegistration;
	
	public BasicPopupPanel() {
		
		// PopupPanel is modal
		super(true, true);
		
		setStylePrimaryName(BASIC_POPUP_PANEL_SYTLE_PRIMARY_NAME);
		
		// The glass covers the page behind the popup and takes the named style.
		setGlassEnabled(true);
		setGlassStyleName(GLASS_PANEL_STYLE_PRIMARY_NAME);
		
		outerPanel.setStylePrimaryName(CONTENT_PANEL_STYLE_PRIMARY_NAME);
		contentPanel.setStylePrimaryName(CONTAINER_PANEL_PANEL_STYLE_PRIMARY_NAME);
		headerPanel.setStylePrimaryName(HEADER_PANEL_STYLE_PRIMARY_NAME);
		actionsPanel.setStylePrimaryName(ACTIONS_PANEL_STYLE_PRIMARY_NAME);
		
		headerTextLabel.setStylePrimaryName(HEADER_TEXT_LABEL_STYLE_PRIMARY_NAME);
		headerPanel.setWidget(headerTextLabel);
		
		mainActionsULWidget = new UnorderedListWidget();
		mainActionsULWidget.setStylePrimaryName(ACTIONS_UL_STYLE_PRIMARY_NAME);
		actionsPanel.setWidget(mainActionsULWidget);
		
		outerPanel.add(headerPanel);
		outerPanel.add(contentPanel);
		outerPanel.add(actionsPanel);
		
		setWidget(outerPanel);
	}
	
	/**
	 * Resizing the window updates the size while the popup is showing; show() sizes it anew, so a
	 * hidden popup holds no handler and can be discarded.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		resizeHandlerRegistration = Window.addResizeHandler(new ResizeHandler() {
			@Override
			public void onResize(ResizeEvent event) {
				updateContentPanelSize();
			}
		});
	}
	
	@Override
	protected void onUnload() {
		// Relies on onLoad having stored the registration when the popup was attached.
		resizeHandlerRegistration.removeHandler();
		super.onUnload();
	}
	
	public void show() {
		// Sizing runs before super.show() so the popup appears at its final size and position;
		// every action item has reset called on it on each show.
		updateContentPanelSize();
		for (ListItemWidget w : this.listItems.values()) {
			w.reset();
		}
		super.show();
	}

	public void setHeaderText(String headerText) {
		headerTextLabel.setText(headerText);
	}
	
	protected void addAction(final Long operationId, final String description, final ImageResource image) {
		addAction(operationId, description, image, true);
	}
	
	protected void addAction(final Long operationId, final String description, final ImageResource imageResource, boolean enabled) {
		// An Image is built only when a resource is given; otherwise the item gets null for its
		// image.
		final ListItemWidget listItem = new ListItemWidget(operationId, ((imageResource != null)?new Image(imageResource):null), description, enabled);
		listItems.put(operationId, listItem);
		listItem.addListItemWidgetActivationHandler(this);
		listItem.getElement().blur();
		mainActionsULWidget.add(listItem);
	}
	
	protected void setActionEnabled(final Long operationId, final boolean enabled) {
		// Unknown ids are ignored, here and in setActionVisible.
		final ListItemWidget listItem = listItems.get(operationId);
		if (listItem != null) {
			listItem.setEnabled(enabled);
		}
	}
	
	protected void setActionVisible(final Long operationId, final boolean visible) {
		final ListItemWidget listItem = listItems.get(operationId);
		if (listItem != null) {
			listItem.setVisible(visible);
		}
	}
	
	public void setContentPanel(Widget widget) {
		contentPanel.setWidget(widget);
	}
	
	private void updateContentPanelSize() {
		int contentPanelWidth = Window.getClientWidth();
		// For example, a window of 1280x800 gives width 960, height 800 - 100 = 700, and left
		// (1280 - 960) / 2 = 160 at top 50; an 800-wide window gives width 800 and left 0.
		contentPanelWidth = (contentPanelWidth > 960)?960:contentPanelWidth; 
		// Leaves a 50-pixel margin above and below.
		int contentPanelHeight = Window.getClientHeight() - (50*2);
		
		setWidth(contentPanelWidth + "px");
		setHeight(contentPanelHeight + "px");
		
		// horizontally recenter content panel
		setPopupPosition( ( Window.getClientWidth() - contentPanelWidth ) / 2, 50);		
	}

}
