/*
 * Shows one collapsible section: a clickable header container above a content container whose
 * visibility follows the open state. Clicking the header or pressing Enter on it toggles the state
 * through setOpen, which switches the open and closed dependent styles, shows or hides the content
 * and fires an OpenEvent or CloseEvent only on a real change. The header widget itself is passive;
 * listeners such as the group panel update its image from these events.
 */
package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.HasCloseHandlers;
import com.google.gwt.event.logical.shared.HasOpenHandlers;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

public class PDisclosurePanel extends FlowPanel implements HasOpenHandlers<PDisclosurePanel>, HasCloseHandlers<PDisclosurePanel> {
	
	private static final String STYLE_PRIMARY_NAME = "PDisclosurePanel";
	private static final String HEADER_CONTAINER_STYLE_PRIMARY_NAME = "header";
	private static final String CONTENT_CONTAINER_STYLE_PRIMARY_NAME = "content";

	private static final String OPEN_STYLE_DEPENDENT_NAME = "open";
	private static final String CLOSED_STYLE_DEPENDENT_NAME = "closed";

	/**
	 * Starts false; the constructor applies the matching closed styles without firing an event.
	 */
	private boolean isOpen = false;

	private ClickableHeaderContainer clickableHeaderContainer;
	private SimplePanel contentContainer;

	public PDisclosurePanel() {

		clickableHeaderContainer = new ClickableHeaderContainer();
		contentContainer = new SimplePanel();

		contentContainer.setStylePrimaryName(CONTENT_CONTAINER_STYLE_PRIMARY_NAME);

		add(clickableHeaderContainer);
		add(contentContainer);

		// Applies the closed styles at construction without firing any event. They depend on the
		// primary name, so a later setStylePrimaryName carries them over.
		setStylePrimaryName(STYLE_PRIMARY_NAME);
		setContentDisplay(false);
	}

	public void setHeader(PDisclosurePanelHeader header) {
		clickableHeaderContainer.setWidget(header);		
	}
	
	/**
	 * Returns null before setHeader has been called.
	 */
	public PDisclosurePanelHeader getHeader() {
		return (PDisclosurePanelHeader) clickableHeaderContainer.getWidget();
	}
	
	public void setClickableHeaderContainerTabIndex(int index) {
		clickableHeaderContainer.getElement().setTabIndex(index);
	}
	
	public void setContent(Widget widget) {
		contentContainer.setWidget(widget);
	}

	public Widget getContent() {
		return contentContainer.getWidget();
	}
	
	/**
	 * Repeating the current state does nothing, so handlers never get duplicate events.
	 */
	public void setOpen(boolean isOpen) {
		if (this.isOpen != isOpen) {
			this.isOpen = isOpen;
			setContentDisplay(true);
			fireEvent();
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	private void fireEvent() {
		if (isOpen) {
			OpenEvent.fire(this, this);
		} else {
			CloseEvent.fire(this, this);
		}
	}

	/**
	 * The animate argument does not change the result. With primary name PDisclosurePanel an open
	 * panel carries PDisclosurePanel-open and a closed one PDisclosurePanel-closed.
	 */
	private void setContentDisplay(boolean animate) {
		if (isOpen) {
			removeStyleDependentName(CLOSED_STYLE_DEPENDENT_NAME);
			addStyleDependentName(OPEN_STYLE_DEPENDENT_NAME);
		} else {
			removeStyleDependentName(OPEN_STYLE_DEPENDENT_NAME);
			addStyleDependentName(CLOSED_STYLE_DEPENDENT_NAME);
		}
		contentContainer.setVisible(isOpen);
	}

	public HandlerRegistration addCloseHandler(CloseHandler<PDisclosurePanel> closeHandler) {
		return addHandler(closeHandler, CloseEvent.getType());
	}
	
	public HandlerRegistration addOpenHandler(OpenHandler<PDisclosurePanel> openHandler) {
		return addHandler(openHandler, OpenEvent.getType());
	}

	/**
	 * Für das Rendering des Headers
	 */
	private final class ClickableHeaderContainer extends SimplePanel {
		private ClickableHeaderContainer() {
			// Built on an anchor element so the header can take keyboard focus; the href makes the
			// browser treat it as a link, and the handler below prevents the default action.
			super(DOM.createAnchor());
			getElement().setPropertyString("href", "javascript:void(0);");
			// Anchors are inline by default; block display lets the header fill the row.
			getElement().getStyle().setProperty("display", "block");
			sinkEvents(Event.ONKEYPRESS);
			sinkEvents(Event.ONCLICK);
			setStylePrimaryName(HEADER_CONTAINER_STYLE_PRIMARY_NAME);
		}

		@Override
		public void onBrowserEvent(Event event) {
			// Click and Enter both toggle through the outer panel's setOpen, so events fire just
			// as for a call from code.
			switch (DOM.eventGetType(event)) {
				case Event.ONCLICK: 
					event.preventDefault();
					setOpen(!isOpen);
					break;
				case Event.ONKEYPRESS: 
					if (event.getKeyCode() == KeyCodes.KEY_ENTER) {
						event.preventDefault();
						setOpen(!isOpen);
					}
					break;
			}
		}
	}

	public void focusHeader() {
		clickableHeaderContainer.getElement().focus();
	}

}
