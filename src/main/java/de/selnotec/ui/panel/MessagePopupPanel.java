package de.selnotec.ui.panel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.components.PButton;
import de.selnotec.ui.components.PTextArea;
import de.selnotec.ui.interfaces.ActionCommandHandler;
import de.selnotec.ui.resources.CommonImageResources;
import de.selnotec.ui.resources.CommonStrings;

/**
 * Popup panel which shows message with specified ok and cancel operations.
 */
public class MessagePopupPanel extends PopupPanel {

    private static final String MESSAGE_POPUP_PANEL_STYLE_PRIMARY_NAME = "MessagePopupPanel";
    private static final String CONFIRMATION_STYLE_DEPENDENT_NAME = "Confirmation";
    private static final String ERROR_STYLE_DEPENDENT_NAME = "Error";
    private static final String YES_NO_OPTION_STYLE_DEPENDENT_NAME = "YesNoOption";
    private static final String CONTENT_PANEL_STYLE_PRIMARY_NAME = "ContentPanel";
    private static final String MESSAGE_IMAGE_STYLE_PRIMARY_NAME = "Image";
    private static final String MESSAGE_LABEL_STYLE_PRIMARY_NAME = "Label";
    private static final String ACTIONS_UL_STYLE_PRIMARY_NAME = "ButtonsContainer";
    private static final String TEXTAREA_STYLE = "TextArea";
    private static final String TEXTAREA_INPUT_STYLE = "TextAreaInput";
    private static final String ADDITIONAL_WIDGET_STYLE_NAME = "AdditionalWidget";
    /**
     * Command ids passed to the handler's performAction when the matching button is clicked;
     * MESSAGE and ERROR send OK, CONFIRMATION sends OK or CANCEL, YES_NO_OPTION sends YES or NO.
     */
    public static final Long OK_ACTION_COMMAND = 1L;
    public static final Long CANCEL_ACTION_COMMAND = 2L;
    public static final Long YES_ACTION_COMMAND = 3L;
    public static final Long NO_ACTION_COMMAND = 4L;

    /**
     * Enumeration defines message types message popup panel supports.
     */
    public enum MessageType {
        MESSAGE, ERROR, CONFIRMATION, YES_NO_OPTION
    }

    private static final CommonStrings commonStrings = GWT
            .create(CommonStrings.class);
    private MessageType messageType = MessageType.MESSAGE;
    private ActionCommandHandler actionCommandHandler = null;
    private FlowPanel contentPanel;
    private FlowPanel headerPanel;
    private Image messageImage;
    private InlineLabel messageLabel;
    private PTextArea scrollableContent;
    private AbsolutePanel buttonsContainer;
    private Widget additionalWidget = null;


    /**
     * Create popup panel with message and handler for operations which must be
     * supported by popup panel.
     * 
     * @param messageType
     *            - one of the messages types listed in
     *            {@link MessagePopupPanel.MessageType}
     * @param message
     *            - text message which must be shown.
     * @param handler
     *            - the handler of operations which must be supported by popup panel.
     */
    public MessagePopupPanel(MessageType messageType, String message,
            ActionCommandHandler handler) {
        this(messageType, message, null, null, handler);
    }

    /**
     * Create popup panel with message and handler for operations which must be
     * supported by popup panel.
     * 
     * @param messageType
     *            - one of the messages types listed in
     *            {@link MessagePopupPanel.MessageType}
     * @param message
     *            - text message which must be shown.
     * @param additionalWidget
     *            the additional widget.
     * @param handler
     *            - the handler of operations which must be supported by popup panel.
     */
    public MessagePopupPanel(MessageType messageType, String message,
            Widget additionalWidget, ActionCommandHandler handler) {
        this(messageType, message, null, additionalWidget, handler);
    }

    /**
     * Create popup panel with message and handler for operations which must be
     * supported by popup panel.
     * 
     * @param messageType
     *            - one of the messages types listed in
     *            {@link MessagePopupPanel.MessageType}
     * @param message
     *            - text message which must be shown.
     * @param scrollableAreaContentHtml
     *            - text content, which must be dispalyed in scrollable area in
     *            panel.
     * @param handler
     *            - the handler of operations which must be supported by popup panel.
     */
    public MessagePopupPanel(MessageType messageType, String message,
            String scrollableAreaContentHtml, ActionCommandHandler handler) {
        this(messageType, message, scrollableAreaContentHtml, null, handler);
    }

    /**
     * Create popup panel with message and handler for operations which must be
     * supported by popup panel.
     * 
     * @param messageType
     *            - one of the messages types listed in
     *            {@link MessagePopupPanel.MessageType}
     * @param message
     *            - text message which must be shown.
     * @param scrollableAreaContentHtml
     *            - text content, which must be dispalyed in scrollable area in
     *            panel.
     * @param additionalWidget
     *            the additional widget.
     * @param handler
     *            - the handler of operations which must be supported by popup panel.
     */
    public MessagePopupPanel(MessageType messageType, String message,
            String scrollableAreaContentHtml, Widget additionalWidget,
            ActionCommandHandler handler) {
        // The handler may be null; buttons then only close the popup.
        actionCommandHandler = handler;
        this.additionalWidget = additionalWidget;
        // Glass covers the page behind the popup while it is showing.
        setGlassEnabled(true);

        headerPanel = new FlowPanel();
        contentPanel = new FlowPanel();

        contentPanel.add(headerPanel);

        // Every message type shows the same image; only the style names set in setMessageType
        // differ per type.
        messageImage = new Image(CommonImageResources.INSTANCE.error());
        headerPanel.add(messageImage);

        messageLabel = new InlineLabel();
        headerPanel.add(messageLabel);

        // The text area exists only when scrollable content is given; setScrollableAreaContent and
        // the styling in setMessageType depend on this.
        if (scrollableAreaContentHtml != null) {
            scrollableContent = new PTextArea();
            scrollableContent.setReadOnly(true);
            contentPanel.add(scrollableContent);
        }

        // The additional widget sits between the scrollable area and the buttons.
        if (additionalWidget != null) {
            contentPanel.add(additionalWidget);
        }

        buttonsContainer = new AbsolutePanel();
        contentPanel.add(buttonsContainer);

        setWidget(contentPanel);

        // Must run after every child widget is created, because it styles contentPanel,
        // messageLabel and buttonsContainer and builds the buttons.
        setMessageType(messageType);
        setMessage(message);
        if (scrollableAreaContentHtml != null)
            setScrollableAreaContent(scrollableAreaContentHtml);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.google.gwt.user.client.ui.PopupPanel#show()
     */
    @Override
    public void show() {
        super.show();
        // Focuses the first visible button after showing; focusing before the popup is attached
        // would have no effect.
        boolean focused = false;
        for (int i = 0; i < buttonsContainer.getWidgetCount() && !focused; i++) {
            // The cast holds because addActionPrivate is the only place that adds to
            // buttonsContainer, and it adds PButtons only.
            PButton w = (PButton) buttonsContainer.getWidget(i);
            if (w != null && w.isVisible()) {
                w.getElement().focus();
                focused = true;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.google.gwt.user.client.ui.PopupPanel#setPopupPositionAndShow
     * (com.google.gwt.user.client.ui.PopupPanel.PositionCallback)
     */
    @Override
    public void setPopupPositionAndShow(PopupPanel.PositionCallback callback) {
        super.setPopupPositionAndShow(callback);
        // Same focus logic as show(), needed because this path shows the popup without going
        // through show().
        boolean focused = false;
        for (int i = 0; i < buttonsContainer.getWidgetCount() && !focused; i++) {
            PButton w = (PButton) buttonsContainer.getWidget(i);
            if (w != null && w.isVisible()) {
                w.getElement().focus();
                focused = true;
            }
        }
    }

    /**
     * Update list of actions which this widget must support according to
     * specified message type. For example error messages must supports just ok
     * Action.
     */
    private void updateActions() {
        // Clears the old buttons so a changed message type replaces them instead of adding to
        // them.
        buttonsContainer.clear();
        if (messageType == MessageType.MESSAGE) {
            addActionPrivate(OK_ACTION_COMMAND, null, commonStrings.ok());
        } else if (messageType == MessageType.CONFIRMATION) {
            addActionPrivate(OK_ACTION_COMMAND, null, commonStrings.ok());
            addActionPrivate(CANCEL_ACTION_COMMAND, null,
                    commonStrings.cancel());
        } else if (messageType == MessageType.ERROR) {
            addActionPrivate(OK_ACTION_COMMAND, null, commonStrings.ok());
        } else if (messageType == MessageType.YES_NO_OPTION) {
            addActionPrivate(YES_ACTION_COMMAND, null, commonStrings.yes());
            addActionPrivate(NO_ACTION_COMMAND, null, commonStrings.no());
        }
    }

    /**
     * Add action together with given label, image and operation which should be
     * performed.
     * 
     * @param operationId
     *            - id of operation which should be performed after action was
     *            selected.
     * @param actionImage
     *            - image which will be used for action.
     * @param description
     *            - description of action.
     */
    private void addActionPrivate(final Long operationId, Image actionImage,
            String description) {
        // The button order follows the order of calls, so the first button added (OK or Yes)
        // receives focus on show.
        final PButton button = new PButton(description, new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The popup is hidden before the handler runs, for every action, so the handler
                // sees a closed popup.
                hide();
                if (actionCommandHandler != null)
                    actionCommandHandler.performAction(operationId);
            }
        });
        buttonsContainer.add(button);
    }

    /**
     * Set message type which has one of values listed in
     * {@link MessagePopupPanel.MessageType}.
     * 
     * @param messageType
     *            - type which must be used.
     */
    public void setMessageType(MessageType messageType) {
        // Null is rejected because the style and button setup below needs a concrete type.
        if (messageType == null)
            throw new RuntimeException("messageType must not be null");
        this.messageType = messageType;
        setStylePrimaryName(MESSAGE_POPUP_PANEL_STYLE_PRIMARY_NAME);
        // Dependent names follow GWT's primary-dash-suffix scheme, e.g. "MessagePopupPanel-Error";
        // MESSAGE adds none. The name of an earlier type is removed first.
        removeStyleDependentName(CONFIRMATION_STYLE_DEPENDENT_NAME);
        removeStyleDependentName(ERROR_STYLE_DEPENDENT_NAME);
        removeStyleDependentName(YES_NO_OPTION_STYLE_DEPENDENT_NAME);
        if (messageType == MessageType.CONFIRMATION)
            addStyleDependentName(CONFIRMATION_STYLE_DEPENDENT_NAME);
        else if (messageType == MessageType.ERROR)
            addStyleDependentName(ERROR_STYLE_DEPENDENT_NAME);
        else if (messageType == MessageType.YES_NO_OPTION)
            addStyleDependentName(YES_NO_OPTION_STYLE_DEPENDENT_NAME);

        // Child style names are primary name plus suffix, e.g. "MessagePopupPanel" +
        // "ContentPanel" gives "MessagePopupPanelContentPanel".
        contentPanel.setStylePrimaryName(getStylePrimaryName()
                + CONTENT_PANEL_STYLE_PRIMARY_NAME);
        if (messageImage != null)
            messageImage.setStylePrimaryName(getStylePrimaryName()
                    + MESSAGE_IMAGE_STYLE_PRIMARY_NAME);
        messageLabel.setStylePrimaryName(getStylePrimaryName()
                + MESSAGE_LABEL_STYLE_PRIMARY_NAME);

        if (additionalWidget != null)
            additionalWidget.addStyleName(getStylePrimaryName()
                    + ADDITIONAL_WIDGET_STYLE_NAME);

        if (scrollableContent != null) {
            scrollableContent.addStyleName(getStylePrimaryName()
                    + TEXTAREA_STYLE);
            // The input class goes on the first child element of the text area's root element, not
            // on the root itself.
            scrollableContent.getElement().getFirstChildElement().addClassName(
                    getStylePrimaryName() + TEXTAREA_INPUT_STYLE);
        }
        buttonsContainer.setStylePrimaryName(getStylePrimaryName()
                + ACTIONS_UL_STYLE_PRIMARY_NAME);
        updateActions();
    }

    /**
     * Set text message which must be shown in this popup panel. If message is
     * null or blank, the unknown exception message will be shown.
     * 
     * @param message
     *            - text message which must be shown in this popup panel.
     */
    public void setMessage(String message) {
        // Null, empty or whitespace-only text such as "  " is replaced by the localized
        // unknown-exception text.
        messageLabel
                .setText(message != null && message.trim().length() > 0 ? message
                        : commonStrings.unknowException());
    }

    /**
     * Set scrollable area content.
     * 
     * @param scrollableAreaContentHtml
     *            - text content, which must be dispalyed in scrollable area in
     *            panel.
     */
    public void setScrollableAreaContent(String scrollableAreaContentHtml) {
        // Requires a panel constructed with non-null scrollable content, since only then does the
        // text area exist; null content clears it.
        if (scrollableAreaContentHtml != null)
            scrollableContent.setText(scrollableAreaContentHtml);
        else
            scrollableContent.setText("");
    }
}
