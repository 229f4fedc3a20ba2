/*
 * Renders one menu entry as an LI element holding an optional image and an inline label, and turns
 * clicks and Enter key presses into activation callbacks. The constructor wires DOM handlers that
 * toggle the focused and hover dependent style names on the item, image and label together, while
 * enabled decides whether hover styling and activation happen at all. updateState applies the
 * disabled style and tab index from enabled and tabable; setEnabled reruns it, and reset clears
 * the transient focused and hover names.
 */
package de.selnotec.ui.menu;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.HasMouseOutHandlers;
import com.google.gwt.event.dom.client.HasMouseOverHandlers;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;

import de.selnotec.ui.interfaces.ListItemWidgetActivationHandler;

import java.util.ArrayList;

/**
 * Widget-Objekt für die Darstellung eines Menü-Punktes in einer HTML-Liste. Für die Integration innerhalb eines
 * UnorderedListWidget-Objekts (GWT-Listendarstellungsobjekt).
 */
public class ListItemWidget extends ComplexPanel implements HasMouseOverHandlers, HasMouseOutHandlers  {
	private static final String LIST_ITEM_STYLE_PRIMARY_NAME = "ListItemWidget";
	private static final String IMAGE_STYLE_PRIMARY_NAME = "ListItemWidgetImage";
	private static final String LABEL_STYLE_PRIMARY_NAME = "ListItemWidgetLabel";
	private static final String DISABLED_STYLE_DEPENDANT_NAME = "disabled";
	private static final String FOCUSED_STYLE_DEPENDANT_NAME = "focused";
	private static final String HOVER_STYLE_DEPENDANT_NAME = "hover";

	/**
	 * Returned unchanged by getOperationId so an activation handler can tell which entry fired;
	 * may be null.
	 */
	private Long operationId = null;							/**	OperationId, die mit diesem Label verknüpft ist */
	private boolean enabled = Boolean.TRUE;						/**	Kennzeichnet ob das Element in der Liste klickbar ist */
	private Image buttonImage = null;							/** Darzustellendes Image */
	private InlineLabel label = null;							/** Label */

	/**
	 * When false, updateState leaves the element's tab index as it is in both states.
	 */
	private boolean tabable = true;								/** Kennzeichnet ob das Element ueber Tab besuchbar sein soll */

	/**
	 * Called in registration order on activation; a handler added twice is called twice, and there
	 * is no way to remove one.
	 */
	private ArrayList<ListItemWidgetActivationHandler> activationHandlers = new ArrayList<ListItemWidgetActivationHandler>();


	/**
	 * Tabable defaults to true, so an enabled item joins the keyboard tab order.
	 */
	public ListItemWidget(Long operationId, Image buttonImage, String label, boolean enabled) {
		this(operationId, buttonImage, label, enabled, true);
	}

	public ListItemWidget(Long operationId, Image buttonImage, String labelText, boolean enabled, boolean tabable) {
		this.operationId = operationId;
		this.enabled = enabled;
		this.tabable = tabable;

		// Unterliegendes Element bestimmen (LI)
		Element liElement = Document.get().createLIElement().cast();
		setElement(liElement);

		// Style-Name
		setStylePrimaryName(LIST_ITEM_STYLE_PRIMARY_NAME);

		// Wenn ein Image vorhanden ist dieses einfügen
		if(buttonImage != null) {
			this.buttonImage = buttonImage;
			this.buttonImage.setStylePrimaryName(IMAGE_STYLE_PRIMARY_NAME);
			add(buttonImage, getElement());
		}

		// Label
		label = new InlineLabel(labelText);
		label.setStylePrimaryName(LABEL_STYLE_PRIMARY_NAME);
		add(label, getElement());

		// Handler
		this.addDomHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Stopping propagation keeps enclosing elements from also handling the click, and
				// preventDefault suppresses the browser's default action.
				event.stopPropagation();
				event.preventDefault();
				fireActivated();
			}
		}, ClickEvent.getType());

		this.addDomHandler(new FocusHandler() {
			@Override
			public void onFocus(FocusEvent event) {
				addStyleDependentName(FOCUSED_STYLE_DEPENDANT_NAME);
				// The image field is reached through ListItemWidget.this because the constructor
				// parameter of the same name shadows it; label needs no qualifier since that
				// parameter is labelText.
				if(ListItemWidget.this.buttonImage != null) ListItemWidget.this.buttonImage.addStyleDependentName(FOCUSED_STYLE_DEPENDANT_NAME);
				label.addStyleDependentName(FOCUSED_STYLE_DEPENDANT_NAME);
			}
		}, FocusEvent.getType());

		this.addDomHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				removeStyleDependentName(FOCUSED_STYLE_DEPENDANT_NAME);
				if(ListItemWidget.this.buttonImage != null) ListItemWidget.this.buttonImage.removeStyleDependentName(FOCUSED_STYLE_DEPENDANT_NAME);
				label.removeStyleDependentName(FOCUSED_STYLE_DEPENDANT_NAME);
			}
		}, BlurEvent.getType());


		this.addDomHandler(new MouseOverHandler() {
			@Override
			public void onMouseOver(MouseOverEvent event) {
				// Hover styling is added only for enabled items, whereas mouse out removes it
				// unconditionally, so a hover left over from before disabling is still cleared.
				if(ListItemWidget.this.enabled) {
					addStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
					if(ListItemWidget.this.buttonImage != null) ListItemWidget.this.buttonImage.addStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
					label.addStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
				}
			}
		}, MouseOverEvent.getType());

		this.addDomHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				removeStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
				if(ListItemWidget.this.buttonImage != null) ListItemWidget.this.buttonImage.removeStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
				label.removeStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
			}
		}, MouseOutEvent.getType());

		this.addDomHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// Wenn RETURN gedrückt wurde, wird das Element aktiviert
				if(event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) {
					// Only Enter activates; other keys keep their default behaviour and
					// propagation.
					event.stopPropagation();
					event.preventDefault();
					fireActivated();
				}
			}
		}, KeyPressEvent.getType());

		// Status aktualisieren
		updateState();

		// Reset
		reset();
	}

	/**
	 * Must run after the label exists, since label is dereferenced without a null check. Tab index
	 * 0 puts the LI in document tab order so it can receive focus, blur and key press events; -1
	 * takes it out of the tab order.
	 */
	private void updateState() {
		if(enabled) {
			if(buttonImage != null) buttonImage.removeStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
			label.removeStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
			removeStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
			if(tabable) getElement().setTabIndex(0);
		} else {
			if(buttonImage != null) buttonImage.addStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
			label.addStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
			addStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
			if(tabable) getElement().setTabIndex(-1);
		}
	}

	/**
	 * Activation of a disabled item is ignored silently. Handlers run first and the hover names
	 * are removed afterwards, so the chosen entry is not left highlighted; the cleanup still
	 * happens if a handler disables the item.
	 */
	private void fireActivated() {
		if(enabled) {
			// Feuern
			for(ListItemWidgetActivationHandler cmdh : activationHandlers) cmdh.activated(this);

			// StyleDependentName entfernen
			removeStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
			if(buttonImage != null) buttonImage.removeStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
			label.removeStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
		}
	}

	public Long getOperationId() {
		return operationId;
	}

	/**
	 * Changes only the disabled style and tab index; focused or hover names already applied stay
	 * until blur, mouse out or reset.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		updateState();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Clears only the transient focused and hover names on item, image and label; the disabled
	 * name, managed by updateState, is untouched. UnorderedListWidget.reset calls this for each
	 * entry.
	 */
	public void reset() {
		// StyleDependentName entfernen
		removeStyleDependentName(FOCUSED_STYLE_DEPENDANT_NAME);
		removeStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
		if(buttonImage != null) {
			buttonImage.removeStyleDependentName(FOCUSED_STYLE_DEPENDANT_NAME);
			buttonImage.removeStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
		}
		label.removeStyleDependentName(FOCUSED_STYLE_DEPENDANT_NAME);
		label.removeStyleDependentName(HOVER_STYLE_DEPENDANT_NAME);
	}

	public void addListItemWidgetActivationHandler(ListItemWidgetActivationHandler activationHandler) {
		// Null is ignored rather than stored, so fireActivated never meets a null handler.
		if(activationHandler != null) activationHandlers.add(activationHandler);
	}

	public void setText(String text) {
		label.setText(text);
	}

	@Override
	public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
		// External handlers are registered beside the internal hover handler and run even while
		// the item is disabled.
		return addDomHandler(handler, MouseOverEvent.getType());
	}

	@Override
	public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
		return addDomHandler(handler, MouseOutEvent.getType());
	}

}
