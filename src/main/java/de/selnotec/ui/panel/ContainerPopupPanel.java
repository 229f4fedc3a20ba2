/*
 * A popup that wraps a ContainerPanel and runs in create, change, copy or search mode, with a
 * cancel action and either a store or a change action. setMode picks which action shows, sets the
 * header text and, in every mode but change, clears the container panel. validityChanged then
 * enables the mode's action from the panel's validity. Activating an action calls the subclass's
 * storeContainer or changeContainer, or hides the popup, and subclasses pass their result to the
 * registered handlers through fireContainerPopupResult. setContainerPanel must run before
 * initPanel or setMode in create, copy or search mode, since those paths call the containerPanel
 * field.
 */
package de.selnotec.ui.panel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.interfaces.ContainerPopupResultHandler;
import de.selnotec.ui.interfaces.ValidityChangeHandler;
import de.selnotec.ui.menu.ListItemWidget;
import de.selnotec.ui.resources.ContainerPopupPanelStrings;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public abstract class ContainerPopupPanel<A extends PContainer> extends BasicPopupPanel implements ValidityChangeHandler {
	
	/**
	 * Values for initPanel and setMode. The switches have no default branch, so any other value
	 * leaves actions and header unchanged and makes validityChanged do nothing.
	 */
	public static final int CREATE_CONTAINER_MODE = 1;
	public static final int CHANGE_CONTAINER_MODE = 2;
	public static final int COPY_CONTAINER_MODE = 3;
	public static final int SEARCH_CONTAINER_MODE = 4;
	
	/**
	 * Operation ids given to addAction and matched in activated. They are Long objects, so they
	 * must be compared with equals rather than ==.
	 */
	private static final Long STORE_CONTAINER_ACTION = 1L;
	private static final Long CHANGE_CONTAINER_ACTION = 2L;
	private static final Long CANCEL_ACTION = 3L;
	
	private ContainerPanel<A> containerPanel = null;
	private ContainerPopupPanelStrings panelStrings = null;
	
	/**
	 * Stays -1 until setMode runs. This matches no case, so validityChanged has no effect before
	 * initPanel.
	 */
	private int currentPanelMode = -1;
	
	/**
	 * The key handlers of the action items, replaced on every mode switch.
	 */
	private final ArrayList<HandlerRegistration> actionKeyDownRegistrations = new ArrayList<HandlerRegistration>();
	
	/**
	 * A list, so a handler added twice is called twice, and remove drops one occurrence.
	 */
	private final ArrayList<ContainerPopupResultHandler<A>> resultHandlers = 
			new ArrayList<ContainerPopupResultHandler<A>>();
	
	public void initPanel() {
		initPanel(CREATE_CONTAINER_MODE);
	}
	
	/**
	 * The strings are created through GWT.create only if none were set before with
	 * setContainerPopupPanelStrings. The false flag skips the container panel reset on first
	 * setup.
	 */
	public void initPanel(final int mode) {
		if (this.panelStrings == null) {
			this.panelStrings = GWT.create(ContainerPopupPanelStrings.class);
		}
		addAction(CANCEL_ACTION, panelStrings.cancelAction(), null);
		addAction(CHANGE_CONTAINER_ACTION, panelStrings.changeAction(), null);
		addAction(STORE_CONTAINER_ACTION, panelStrings.storeAction(), null);
		setMode(mode, false);
	}
	
	public abstract void setContainer(final A container, final boolean editable);

	/**
	 * The visible action of the current mode follows containerPanel.isValid(). Search mode enables
	 * store whatever the panel's validity.
	 */
	@Override
	public void validityChanged() {
		switch (currentPanelMode) {
		case CREATE_CONTAINER_MODE:
		case COPY_CONTAINER_MODE:
			setActionEnabled(STORE_CONTAINER_ACTION, containerPanel.isValid());
			break;
		case CHANGE_CONTAINER_MODE:
			setActionEnabled(CHANGE_CONTAINER_ACTION, containerPanel.isValid());
			break;
		case SEARCH_CONTAINER_MODE:
			setActionEnabled(STORE_CONTAINER_ACTION, true);
			break;
		}
	}
	
	public void setMode(final int mode) {
		setMode(mode, true);
	}
	
	/**
	 * Change mode neither clears the container nor sets the change action's enabled state; that
	 * state comes from the next validityChanged call. The reset receives true only in create mode.
	 */
	private void setMode(final int mode, final boolean resetContainerPanel) {
		currentPanelMode = mode;
		switch(currentPanelMode) {
		case CREATE_CONTAINER_MODE:
			setActionVisible(STORE_CONTAINER_ACTION, true);
			setActionVisible(CHANGE_CONTAINER_ACTION, false);
			
			setActionEnabled(STORE_CONTAINER_ACTION, false);
			
			setHeaderText(panelStrings.createTitle());
			this.containerPanel.setContainer(null, true);
			break;
		case CHANGE_CONTAINER_MODE:
			setActionVisible(STORE_CONTAINER_ACTION, false);
			setActionVisible(CHANGE_CONTAINER_ACTION, true);
			
			setHeaderText(panelStrings.changeTitle());
			break;
		case COPY_CONTAINER_MODE:
			setActionVisible(STORE_CONTAINER_ACTION, true);
			setActionVisible(CHANGE_CONTAINER_ACTION, false);
			
			setActionEnabled(STORE_CONTAINER_ACTION, false);
			
			setHeaderText(panelStrings.copyTitle());
			this.containerPanel.setContainer(null, true);
			break;
		case SEARCH_CONTAINER_MODE:
			setActionVisible(STORE_CONTAINER_ACTION, true);
			setActionVisible(CHANGE_CONTAINER_ACTION, false);
			
			setActionEnabled(STORE_CONTAINER_ACTION, true);
			
			setHeaderText(panelStrings.createTitle());
			this.containerPanel.setContainer(null, true);
			break;
		}
		if (resetContainerPanel){
			this.containerPanel.reset(currentPanelMode == CREATE_CONTAINER_MODE);
		}
		// The old key handlers are removed before new ones are added, so repeated mode switches
		// never stack handlers on the same item.
		setTabIndecesForActions();
	}
	
	public int getMode() {
		return currentPanelMode;
	}
	
	public abstract A getContainer();
	
	/**
	 * Any operation id other than the three actions is ignored.
	 */
	@Override
	public void activated(ListItemWidget listItem) {
		if (listItem.getOperationId().equals(STORE_CONTAINER_ACTION)){
			storeContainer();
		} else if (listItem.getOperationId().equals(CHANGE_CONTAINER_ACTION)){
			changeContainer();
		} else if (listItem.getOperationId().equals(CANCEL_ACTION)){
			hide();
		}
	}
	
	protected abstract void storeContainer();
	
	protected abstract void changeContainer();
	
	public void addContainerPopupResultHandler(final ContainerPopupResultHandler<A> handler) {
		this.resultHandlers.add(handler);
	}
	
	public void removeContainerPopupResultHandler(final ContainerPopupResultHandler<A> handler) {
		this.resultHandlers.remove(handler);
	}
	
	protected void fireContainerPopupResult(final A container) {
		for (final ContainerPopupResultHandler<A> handler : this.resultHandlers) {
			handler.handleContainerPopupResult(container);
		}
	}
	
	/**
	 * Blocked so that the content is always a ContainerPanel that reports validity to this popup.
	 */
	@Override
	public void setContentPanel(Widget widget) {
		throw new RuntimeException("Use the setContainerPanel method instead of the setContentPanel method.");
	}
	
	/**
	 * Registering as validity listener makes the store and change actions follow the panel's
	 * validity from then on.
	 */
	protected void setContainerPanel(final ContainerPanel<A> containerPanel) {
		this.containerPanel = containerPanel;
		super.setContentPanel(containerPanel);
		containerPanel.addValidityChangeHandler(this);
	}
	
	public void setContainerPopupPanelStrings(final ContainerPopupPanelStrings panelStrings) {
		this.panelStrings = panelStrings;
	}
	
	/**
	 * Walks the action items from last to first and gives each ListItemWidget a key-down handler.
	 * When the key press comes from inside the last visible, enabled item, the event is stopped
	 * and its default prevented whatever the key. Tab then moves focus to the container panel's
	 * first entry, so focus wraps instead of leaving the popup.
	 */
	protected void setTabIndecesForActions() {
		for (HandlerRegistration registration : actionKeyDownRegistrations) {
			registration.removeHandler();
		}
		actionKeyDownRegistrations.clear();
		for(int i = mainActionsULWidget.getWidgetCount(); i > 0; i--) {
			Widget w = mainActionsULWidget.getWidget(i-1);
			if (w instanceof ListItemWidget) {
				actionKeyDownRegistrations.add(w.addDomHandler(new KeyDownHandler() {
					
					@Override
					public void onKeyDown(KeyDownEvent event) {
						if (wasLastButtonBlured(event.getNativeEvent().getEventTarget())) {
							event.stopPropagation();
							event.preventDefault();
							if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_TAB) {
								containerPanel.focusFirstEntry();
							}
						}
					}
				}, KeyDownEvent.getType()));
			}
		}
	}
	
	public void focus() {
		containerPanel.focusFirstEntry();
	}
	
	/**
	 * Scans from the end, so the first visible, enabled ListItemWidget it meets is the last usable
	 * action, and it returns whether the target lies inside that one. For example, with store
	 * disabled in fresh create mode and change hidden, the scan falls back to an earlier item.
	 * Non-element targets, or no usable item, give false.
	 */
	private boolean wasLastButtonBlured(EventTarget target) {
		if (!Element.is(target)) {
			return false;
		}
		
		Element elem = target.cast();
		for(int i = mainActionsULWidget.getWidgetCount(); i > 0; i--) {
			Widget w = mainActionsULWidget.getWidget(i-1);
			if (w instanceof ListItemWidget) {
				ListItemWidget listitem = (ListItemWidget) w;
				if (listitem.isVisible() && listitem.isEnabled()) {
					return w.getElement().isOrHasChild(elem);
				}
			}
		}
		return false;
	}
}
