package de.selnotec.ui.panel;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.interfaces.ActionCommandHandler;
import de.selnotec.ui.interfaces.ListItemWidgetActivationHandler;
import de.selnotec.ui.menu.ListItemWidget;
import de.selnotec.ui.menu.UnorderedListWidget;

import java.util.HashMap;

/**
 * This class represents general panel which can has side bar (list of actions)
 * and some content. Include sub actions support.
 */
public abstract class SidebarPanel extends Composite implements
        ListItemWidgetActivationHandler {

    /**
     * The main style name.
     */
    private static final String PANEL_STYLE_PRIMARY_NAME = "SidebarPanel";

    /**
     * The content style name.
     */
    private static final String CONTENT_STYLE_PRIMARY_NAME = "SidebarPanelContent";

    /**
     * The actions UL style name.
     */
    private static final String ACTIONS_UL_STYLE_PRIMARY_NAME = "SidebarPanelActionsUL";

    /**
     * The actions UL invisible style name.
     */
    private static final String ACTIONS_UL_INVISIBLE_STYLE_DEPENDANT_NAME = "ActionsULInvisible";

    /**
     * The sub actions popup panel style name.
     */
    private static final String SUB_ACTIONS_POPUP_PANEL_STYLE_PRIMARY_NAME = "SidebarPanelSubActionsPopupPanel";

    /**
     * The sub actions UL style name.
     */
    private static final String SUB_ACTIONS_UL_STYLE_PRIMARY_NAME = "SidebarPanelSubActionsUL";

    /**
     * The operations handler.
     */
    private ActionCommandHandler actionHandler = null;

    /**
     * The list of all actions, main and sub actions.
     */
    private HashMap<Long, ListItemWidget> listItems = new HashMap<Long, ListItemWidget>();

    /**
     * The shared side bar popup panel.
     */
    private PopupPanel popupPanel = null;

    /**
     * The key handler of the sub actions shown last, removed when sub actions are shown again.
     */
    private HandlerRegistration subActionsKeyDownRegistration = null;

    /**
     * The main actions container.
     */
    protected UnorderedListWidget mainActionsULWidget;
    /**
     * The map of sub actions containers.
     */
    protected HashMap<Long, UnorderedListWidget> subActionsULWidgets = new HashMap<Long, UnorderedListWidget>();
    /**
     * The wrapper panel holding the actions list and the content.
     */
    private FlowPanel innerWrapperPanel = new FlowPanel();

    /**
     * The simple panel to hold content.
     */
    protected SimplePanel centerPanel;

    /**
     * Default constructor which creates content panel with side bar.
     */
    public SidebarPanel() {
        // initialize composite
        initWidget(innerWrapperPanel);
        // The panel, the shared popup and both lists take fixed primary style names that the
        // stylesheet relies on.
        innerWrapperPanel.setStylePrimaryName(PANEL_STYLE_PRIMARY_NAME);

        // create the popup panel
        popupPanel = new PopupPanel(true, false);
        // Auto-hide is on and modal is off, so a click outside closes the sub action list.
        popupPanel.setStylePrimaryName(SUB_ACTIONS_POPUP_PANEL_STYLE_PRIMARY_NAME);

        // create actions list widget
        this.mainActionsULWidget = new UnorderedListWidget();
        this.mainActionsULWidget.setStylePrimaryName(ACTIONS_UL_STYLE_PRIMARY_NAME);
        // The action list is added before the content panel, so it comes first in the wrapper.
        innerWrapperPanel.add(this.mainActionsULWidget);

        // create content panel which contains all widgets except menu layout
        this.centerPanel = new SimplePanel();
        this.centerPanel.setStylePrimaryName(CONTENT_STYLE_PRIMARY_NAME);
        innerWrapperPanel.add(centerPanel);
    }

    /**
     * Set handler which must be used to perform operation when event happened
     * for example action was selected.
     * 
     * @param actionHandler
     *            - the handler which must be used to perform operation when
     *            event happened.
     */
    protected void setActionHandler(ActionCommandHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * A null widget is ignored and the current content stays.
     */
    protected void setWidgetContent(Widget contentWidget) {
        if (contentWidget != null) {
            centerPanel.setWidget(contentWidget);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activated(ListItemWidget listItem) {
        // hide the shared popup panel
        this.popupPanel.hide();

        // if sub actions are available, show them
        if (subActionsULWidgets.containsKey(listItem.getOperationId())) {
            // A sub list exists only after at least one sub action was added under this item's id.
            UnorderedListWidget unorderedListWidget = subActionsULWidgets.get(listItem.getOperationId());

            // reset the widget in order to reset keyboard navigation
            unorderedListWidget.reset();

            // Enter is suppressed there; Tab without Shift closes the popup
            if (subActionsKeyDownRegistration != null) {
                subActionsKeyDownRegistration.removeHandler();
                subActionsKeyDownRegistration = null;
            }
            if (unorderedListWidget.getWidget(unorderedListWidget.getWidgetCount() - 2) != null) {
                subActionsKeyDownRegistration = unorderedListWidget.getWidget(unorderedListWidget.getWidgetCount() - 2).addDomHandler(
                        new KeyDownHandler() {
                            @Override
                            public void onKeyDown(KeyDownEvent event) {
                                if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
                                    event.preventDefault();
                                } else if (event.getNativeKeyCode() == KeyCodes.KEY_TAB
                                        && !event.isShiftKeyDown()) {
                                    popupPanel.hide();
                                }
                            }
                        }, KeyDownEvent.getType());
            }

            // set content and show popup
            popupPanel.setWidget(unorderedListWidget);
            // The popup is placed relative to the activated item, so a nested sub list opens next
            // to its parent sub action.
            popupPanel.showRelativeTo(listItem);
        } else {
            // Items without sub actions go straight to the handler, so setActionHandler must have
            // been called before such an item is activated.
            actionHandler.performAction(listItem.getOperationId());
        }
    }

    /**
     * Add new action to the list of actions.
     * 
     * @param operationId
     *            - id of operation which must be performed if operation is
     *            selected.
     * @param description
     *            - description of action which must be added.
     * @param imageResource
     *            - image resource which should be shown with for action.
     */
    protected void addAction(Long operationId, String description,
            ImageResource imageResource) {
        addAction(operationId, description, imageResource, true);
    }

    /**
     * Add new action to the list of actions.
     * 
     * @param operationId
     *            - id of operation which must be performed if operation is
     *            selected.
     * @param description
     *            - description of action which must be added.
     * @param imageResource
     *            - image resource which should be shown with for action.
     * @param enabled
     *            Boolean value indicating whether or not this widget should be
     *            enabled. Disabled widgets are not selectable and don't produce
     *            events.
     */
    protected void addAction(Long operationId, String description,
            ImageResource imageResource, boolean enabled) {
        // Unlike sub actions, a main action always wraps its image resource in an Image.
        ListItemWidget listItem = new ListItemWidget(operationId, new Image(
                imageResource), description, enabled);
        // Main and sub actions share this map, so ids must be unique across both; a duplicate id
        // replaces the lookup entry while the earlier widget stays in its list.
        listItems.put(operationId, listItem);
        // The panel itself handles activation, which decides between opening a sub list and
        // calling the handler.
        listItem.addListItemWidgetActivationHandler(this);
        this.mainActionsULWidget.add(listItem);
    }

    /**
     * Add new sub action to the list of actions.
     * 
     * @param superOperationId
     *            - id of main operation. it can be an existing main action or
     *            an existing sub action of another action.
     * @param operationId
     *            - id of operation which must be performed if operation is
     *            selected.
     * @param description
     *            - description of action which must be added.
     * @param imageResource
     *            - image resource which should be shown with for action.
     */
    protected void addAction(Long superOperationId, Long operationId,
            String description, ImageResource imageResource) {
        addAction(superOperationId, operationId, description, imageResource,
                true);
    }

    /**
     * Add new sub action to the list of actions.
     * 
     * @param superOperationId
     *            - id of main operation. it can be an existing main action or
     *            an existing sub action of another action.
     * @param operationId
     *            - id of operation which must be performed if operation is
     *            selected.
     * @param description
     *            - description of action which must be added.
     * @param imageResource
     *            - image resource which should be shown with for action.
     * @param enabled
     *            Boolean value indicating whether or not this widget should be
     *            enabled. Disabled widgets are not selectable and don't produce
     *            events.
     */
    protected void addAction(Long superOperationId, Long operationId,
            String description, ImageResource imageResource, boolean enabled) {
        // An unknown parent id silently adds nothing. Because sub actions are also in listItems, a
        // sub action can serve as a parent, which gives nested lists.
        ListItemWidget listItem = listItems.get(superOperationId);
        if (listItem != null) {
            UnorderedListWidget subActionsULWidget = subActionsULWidgets.get(superOperationId);
            // The sub list is created lazily on the first sub action for this parent and reused
            // afterwards.
            if (subActionsULWidget == null) {
                subActionsULWidget = new UnorderedListWidget();
                subActionsULWidget.setStylePrimaryName(SUB_ACTIONS_UL_STYLE_PRIMARY_NAME);
                subActionsULWidgets.put(superOperationId, subActionsULWidget);
            }

            // A null image resource gives an item without an image.
            ListItemWidget subActionLIWidget = new ListItemWidget(operationId,
                    imageResource != null ? new Image(imageResource) : null,
                    description, enabled);
            listItems.put(operationId, subActionLIWidget);
            subActionLIWidget.addListItemWidgetActivationHandler(this);
            subActionsULWidget.add(subActionLIWidget);
        }
    }

    /**
     * Remove action from the list of actions.
     * 
     * @param operationId
     *            - id of operation which must be removed.
     */
    protected void removeAction(Long operationId) {
        // The item leaves its list, and later enable or visibility calls for this id have no
        // effect.
        ListItemWidget listItem = listItems.get(operationId);
        if (listItem != null) {
            listItems.remove(operationId);
            listItem.removeFromParent();
        }
    }

    /**
     * Set the status of action which can by disabled or enabled. If operation
     * is not supported this method does not have any effect.
     * 
     * @param operationId
     *            - id of operation which should be enabled or disabled.
     * @param enabled
     *            - boolean value indicating whether or not operation should be
     *            enabled or disabled.
     */
    protected void setActionEnabled(Long operationId, boolean enabled) {
        ListItemWidget listItem = listItems.get(operationId);
        if (listItem != null) {
            listItem.setEnabled(enabled);
        }
    }

    /**
     * Set the status of action which can by visible or invisible. If operation
     * is not supported by panel this method does not have any effect.
     * 
     * @param operationId
     *            - id of operation which should be visible or invisible.
     * @param visible
     *            - boolean value indicating whether or not operation should be
     *            visible or invisible.
     */
    protected void setActionVisible(Long operationId, boolean visible) {
        ListItemWidget listItem = listItems.get(operationId);
        if (listItem != null) {
            listItem.setVisible(visible);
        }
    }

    /**
     * Set the visibility of the whole actions panel.
     * 
     * @param visible
     *            - boolean value indicating whether or not operation should be
     *            visible or invisible.
     */
    protected void setActionsVisible(boolean visible) {
        mainActionsULWidget.setVisible(visible);
        if (visible) {
            // The dependent name on the content panel marks that the action list is hidden, so
            // styles can change the content area.
            centerPanel.removeStyleDependentName(ACTIONS_UL_INVISIBLE_STYLE_DEPENDANT_NAME);
        } else {
            centerPanel.addStyleDependentName(ACTIONS_UL_INVISIBLE_STYLE_DEPENDANT_NAME);
        }
    }
}
