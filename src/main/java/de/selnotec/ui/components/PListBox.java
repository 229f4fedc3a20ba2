package de.selnotec.ui.components;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.interfaces.PValidatableWidget;
import de.selnotec.ui.interfaces.ValidityChangeHandler;
import de.selnotec.ui.resources.CommonImageResources;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Drop-down built from a read-only text box and an arrow image; the option popup is created lazily
 * on the first click that opens it, and rebuilt after the items change or the box is disabled.
 */
public class PListBox extends Composite implements PValidatableWidget,
		ClickHandler, KeyDownHandler, KeyPressHandler {
	private static final SafeHtml emptyRowHtml = new SafeHtmlBuilder()
			.appendHtmlConstant("&nbsp;").toSafeHtml();
	private static final CommonImageResources commonImageResources = GWT
			.create(CommonImageResources.class);

	/**
	 * Initialising the styles
	 */
	private static final String OUTER_CONTAINER_STYLE_PRIMARY_NAME = "PListBox";
	private static final String TEXT_FIELD_CONTAINER_STYLE_PRIMARY_NAME = "PListBoxTextBoxContainer";
	private static final String SELECTED_PANEL_STYLENAME = "PListBoxTextBox";
	private static final String BUTTON_CONTAINER_STYLE_PRIMARY_NAME = "PListBoxButtonContainer";
	private static final String BUTTON_STYLE_PRIMARY_NAME = "PListBoxButton";
	private static final String OPTION_LIST_STYLENAME = "PListBoxListPanel";
	private static final String OPTION_LIST_SCROLL_STYLENAME = "PListBoxScrollPanel";
	private static final String OPTION_LIST_POPUP_STYLENAME = "PListBoxPopUpPanel";
	private static final String OPTION_ELEMENT_STYLENAME = "PListBoxListItem";
	private static final String OPEN_STYLE_DEPENDENT_NAME = "open";
	private static final String DISABLED_STYLE_DEPENDENT_NAME = "disabled";
	private static final String INVALID_STYLE_DEPENDANT_NAME = "invalid";
	private static final String CLEAR_STYLE_PRIMARY_NAME = "clear";

	/**
	 * Initialising the actual values and necessary Collections and Handlers
	 */
	private String componentDescription = "";
	private List<PListBoxItem> items = new ArrayList<PListBoxItem>();
	private boolean enabled = true;
	private boolean mandatory = false;
	private boolean wasValid = true;
	private ArrayList<ValidityChangeHandler> validityChangeHandlers = new ArrayList<ValidityChangeHandler>();
	private List<ChangeHandler> changeHandler = new ArrayList<ChangeHandler>();

	/**
	 * Components of the PListBox
	 */
	private FlowPanel outerContainerPanel;
	private SimplePanel textBoxContainer;
	private TextBox textBox;
	private SimplePanel buttonImageContainer;
	private Image buttonImage;
	private FlowPanel listPanel;
	private PopupPanel listPopUpPanel;
	private ScrollPanel listScrollPanel;

	/**
	 * @param componentDescription
	 *            description of the component used in validation messages
	 */
	public PListBox(String componentDescription) {
		this.componentDescription = componentDescription;
		init();
	}

	/*
	 * Building the GUI.
	 */
	private void init() {
		/**
		 * Creating outer container panel
		 */
		outerContainerPanel = new FlowPanel();
		outerContainerPanel.setStylePrimaryName(OUTER_CONTAINER_STYLE_PRIMARY_NAME);

		/**
		 * Creating the button container
		 */
		buttonImageContainer = new SimplePanel();
		buttonImageContainer
				.setStylePrimaryName(BUTTON_CONTAINER_STYLE_PRIMARY_NAME);
		buttonImage = new Image(commonImageResources.arrowDown());
		buttonImage.setStylePrimaryName(BUTTON_STYLE_PRIMARY_NAME);
		buttonImageContainer.setWidget(buttonImage);

		/**
		 * Creating the textBox container and add a read only text box to it.
		 */
		textBoxContainer = new SimplePanel();
		textBoxContainer
				.setStylePrimaryName(TEXT_FIELD_CONTAINER_STYLE_PRIMARY_NAME);
		textBox = new TextBox();
		textBox.setStylePrimaryName(SELECTED_PANEL_STYLENAME);
		textBox.setReadOnly(true);
		textBoxContainer.setWidget(textBox);

		/**
		 * Creating clearing panel
		 */
		SimplePanel clearContainer = new SimplePanel();
		clearContainer.setStylePrimaryName(CLEAR_STYLE_PRIMARY_NAME);

		/**
		 * Adding buttonImageContainer, textBoxContainer and clearContainer to
		 * component and init the widget
		 */
		outerContainerPanel.add(buttonImageContainer);
		outerContainerPanel.add(textBoxContainer);
		outerContainerPanel.add(clearContainer);
		initWidget(outerContainerPanel);

		/**
		 * Adding ClickEvent to buttonImage and textBox
		 */
		buttonImage.addClickHandler(this);
		textBox.addClickHandler(this);

		/**
		 * Adding KeyDownHandler and KeyPessHandler to textBox
		 */
		textBox.addKeyDownHandler(this);
		textBox.addKeyPressHandler(this);
	}

	/**
	 * this method clears the components of the option box resets all values to
	 * default
	 */
	private void clear() {
		// The popup and its rows are dropped so the next click rebuilds the rows from the new
		// items; a showing popup is closed first.
		items.clear();
		if (listPanel != null)
			listPanel.removeFromParent();
		listPanel = null;
		textBox.setText("");
		setButtonStyle(false);
		// Assigned directly, so change handlers and validity updates are not fired here.
		selectedIndex = -1;
		if (listPopUpPanel != null)
			listPopUpPanel.hide();
		listPopUpPanel = null;
	}

	/**
	 * Scrolls the selected element in view.
	 */
	private void scrollSelectedIntoView() {
		// Sums the heights of the rows above the selection, then subtracts half the viewport to
		// centre it. With 20px rows, selectedIndex 5 and a 100px viewport: 100 - 50 = 50. For rows
		// near the top the result is negative.
		int heightBefore = 0;
		for (int i = 0; i < selectedIndex; i++) {
			heightBefore += listPanel.getWidget(i).getOffsetHeight();
		}
		listScrollPanel.setVerticalScrollPosition(heightBefore
				- (listScrollPanel.getOffsetHeight() / 2));
	}

	/**
	 * Sets or removes the open style of the drop down button.
	 * 
	 * @param open
	 *            if the popUp panel is open
	 */
	private void setButtonStyle(boolean open) {
		// The open style is only shown while the box is enabled.
		if (enabled && open)
			buttonImage.addStyleDependentName(OPEN_STYLE_DEPENDENT_NAME);
		else
			buttonImage.removeStyleDependentName(OPEN_STYLE_DEPENDENT_NAME);
	}

	private int selectedIndex = -1;
	private StringBuffer searchBuffer = new StringBuffer();
	private long lastSearchInput = -1;
	/**
	 * Set by onKeyDown so that the following key press does not handle the
	 * same navigation key again.
	 */
	private boolean keyDownHandled = false;

	/**
	 * clears the search string buffer if the last key input is longer than
	 * 1200ms
	 */
	private void checkSearchStringinTime() {
		// The first printable key only records the time. After that, a gap of more than 1200ms
		// since the previous key, not the first one, starts a new search. Keys at 0, 1000 and
		// 2300ms: the third resets the buffer because 2300 > 1000 + 1200.
		if (lastSearchInput != -1) {
			long currentTime = new Date().getTime();
			if (currentTime > lastSearchInput + 1200) {
				searchBuffer = new StringBuffer();
			}
			lastSearchInput = currentTime;
		} else {
			lastSearchInput = new Date().getTime();

		}
	}

	/**
	 * @param items
	 *            The items that are displayed in the OptionBox
	 */
	public void setListItems(List<PListBoxItem> items) {
		// Elements are copied, so later changes to the caller's list do not reach this box. A null
		// list leaves the box empty with nothing selected.
		this.items.clear();
		clear();
		if (items != null) {
			for (Iterator<PListBoxItem> iterator = items.iterator(); iterator
					.hasNext();) {
				PListBoxItem value = iterator.next();
				this.items.add(value);
			}
		}
	}

	/**
	 * @param i
	 *            The index of the selected item
	 */
	public void setSelectedIndex(int i) {
		selectedIndex = i;
		if (selectedIndex != -1) {
			PListBoxItem option = items.get(i);
			textBox.setText(option.getDescription());

		} else if (i == -1)
			textBox.setText("");
		else
			throw new IndexOutOfBoundsException(
					"only values between -1 and getItemCount() are allowed");

		// Handlers fire on every call, even when the index is unchanged. They run before the
		// validity state is updated.
		for (ChangeHandler handler : changeHandler) {
			handler.onChange(new ChangeEventImpl());
		}

		updateState();
	}

	/**
	 * @return The selected Item
	 */
	public PListBoxItem getSelectedListItem() {
		if (selectedIndex > -1) {
			return items.get(selectedIndex);
		} else
			return null;
	}

	/**
	 * @return The selected key value (null if no item is selected).
	 */
	public Object getSelectedKeyValue() {
		if (getSelectedListItem() != null && getSelectedListItem().getKey() != null) {
			return getSelectedListItem().getKey();
		}
		return null;
	}

	/**
	 * @return The String of the seelcted Item.
	 */
	public String getSelectedDescription() {
		return getSelectedListItem() != null ? getSelectedListItem().getDescription() : null;
	}

	public Widget getWidget() {
		return this;
	}

	public void onClick(ClickEvent event) {
		if (enabled) {
			/**
			 * If listPopUpPanel is open over the component it will be closed.
			 */
			if (listPopUpPanel != null && listPopUpPanel.isAttached()) {
				setButtonStyle(false);
				listPopUpPanel.hide();
				/**
				 * If listPopUpPanel exists and is hidden it will be opened over
				 * the input element.
				 */
			} else if (listPopUpPanel != null && !listPopUpPanel.isAttached()) {
				setButtonStyle(true);
				listScrollPanel.getElement().getStyle().setProperty("width",
						String.valueOf(outerContainerPanel.getOffsetWidth() + 1)
								+ "px");

				listPopUpPanel.getElement().getStyle().setProperty("width",
						String.valueOf(outerContainerPanel.getOffsetWidth() + 1)
								+ "px");
				listPopUpPanel.showRelativeTo(this);
				// Rows keep their hover and selected names from the last time the list was shown,
				// so they are reset and only selectedIndex is marked again.
				for (int i = 0; i < listPanel.getWidgetCount(); i++) {
					listPanel.getWidget(i).removeStyleDependentName("hover");
					listPanel.getWidget(i).removeStyleDependentName("selected");
					if (i == selectedIndex) {
						listPanel.getWidget(i).setStyleDependentName("selected",
								true);
					}
				}
				if (selectedIndex != -1)
					scrollSelectedIntoView();
				textBox.setFocus(true);

			} else if (items.size() > 0) {
				setButtonStyle(true);
				textBox.setFocus(false);
				if (listPopUpPanel != null)
					listPopUpPanel.removeFromParent();
				listPanel = new FlowPanel();
				listPanel.setStylePrimaryName(OPTION_LIST_STYLENAME);

				listScrollPanel = new ScrollPanel();
				listScrollPanel.setStylePrimaryName(OPTION_LIST_SCROLL_STYLENAME);

				listScrollPanel.setWidget(listPanel);
				listScrollPanel.getElement().getStyle().setProperty("width",
						String.valueOf(outerContainerPanel.getOffsetWidth() + 1)
								+ "px");

				// Auto-hiding and modal. The glass set below covers the page while the list is
				// open.
				listPopUpPanel = new PopupPanel(true, true);
				listPopUpPanel.addStyleName(OPTION_LIST_POPUP_STYLENAME);
				listPopUpPanel
						.getElement()
						.getStyle()
						.setProperty(
								"width",
								String.valueOf(
										outerContainerPanel.getOffsetWidth() + 1)
										+ "px");

				listPopUpPanel.setGlassEnabled(true);
				// Clicks on the arrow and the text box must not count as outside clicks for
				// auto-hide; otherwise the popup would hide on mouse-down and onClick would then
				// see it detached and reopen it.
				listPopUpPanel.addAutoHidePartner(buttonImage.getElement());
				listPopUpPanel.addAutoHidePartner(textBox.getElement());
				listPopUpPanel.setWidget(listScrollPanel);

				textBox.setFocus(true);
				for (int i = 0; i < items.size(); i++) {
					final PListBoxItem option = items.get(i);

					final HTML optionLabel = new HTML();
					final int index = i;
					String description = option.getDescription();
					// Blank descriptions get a non-breaking space so the row keeps its height and
					// can still be clicked.
					if (description != null && description.trim().length() > 0)
						optionLabel.setText(description);
					else
						optionLabel.setHTML(emptyRowHtml);

					optionLabel.setStylePrimaryName(OPTION_ELEMENT_STYLENAME);
					optionLabel.setStylePrimaryName(OPTION_ELEMENT_STYLENAME);
					if (i == selectedIndex)
						optionLabel.setStyleDependentName("selected", true);

					optionLabel.addClickHandler(new ClickHandler() {
						public void onClick(ClickEvent event) {
							textBox.setText(option.getDescription());
							setButtonStyle(false);
							listPopUpPanel.hide();
							setSelectedIndex(index);
						}
					});
					optionLabel.addMouseOverHandler(new MouseOverHandler() {
						public void onMouseOver(MouseOverEvent event) {
							optionLabel.addStyleDependentName("hover");
						}
					});
					optionLabel.addMouseOutHandler(new MouseOutHandler() {
						public void onMouseOut(MouseOutEvent event) {
							optionLabel.removeStyleDependentName("hover");
						}
					});
					listPanel.add(optionLabel);
				}
				// The scroll position is computed after showing, because row offset heights are
				// only known once the rows are attached.
				listPopUpPanel.showRelativeTo(this);
				if (selectedIndex != -1)
					scrollSelectedIntoView();
				// Registered once per built popup. Closing by any route (auto-hide, Escape, Tab,
				// row click) clears the type-ahead buffer and returns focus to the text box.
				listPopUpPanel.addCloseHandler(new CloseHandler<PopupPanel>() {
					public void onClose(CloseEvent<PopupPanel> event) {
						searchBuffer = new StringBuffer();
						setButtonStyle(false);
						textBox.setFocus(true);
					}
				});
			}
		}
	}

	/**
	 * @return The index of the selected item (-1 if no item is selected).
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * (de-)Activates the control an grays it out. The value of the control is
	 * not reset.
	 * 
	 * @param enabled
	 *            determines if the component should be enabled or disabled.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		setButtonStyle(false);
		textBox.setEnabled(enabled);
		if (!enabled) {
			buttonImageContainer
					.addStyleDependentName(DISABLED_STYLE_DEPENDENT_NAME);
			buttonImage.addStyleDependentName(DISABLED_STYLE_DEPENDENT_NAME);
			textBoxContainer
					.addStyleDependentName(DISABLED_STYLE_DEPENDENT_NAME);
			textBox.addStyleDependentName(DISABLED_STYLE_DEPENDENT_NAME);
		} else {
			buttonImageContainer
					.removeStyleDependentName(DISABLED_STYLE_DEPENDENT_NAME);
			buttonImage
					.removeStyleDependentName(DISABLED_STYLE_DEPENDENT_NAME);
			textBoxContainer
					.removeStyleDependentName(DISABLED_STYLE_DEPENDENT_NAME);
			textBox.removeStyleDependentName(DISABLED_STYLE_DEPENDENT_NAME);
		}

		// The reference is cleared so that the next click after re-enabling builds a new popup.
		if (listPopUpPanel != null && listPopUpPanel.isAttached()) {
			listPopUpPanel.hide();
			listPopUpPanel = null;
		}

	}

	/**
	 * Add a change handler that is fired if the value of the selection box
	 * changes.
	 * 
	 * @param handler
	 */
	public void addChangeHandler(ChangeHandler handler) {
		changeHandler.add(handler);
	}

	/**
	 * Removes a change handler.
	 * 
	 * @param handler
	 */
	public void removeChangeHandler(ChangeHandler handler) {
		changeHandler.remove(handler);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isValid() {
		// A mandatory box is valid only with a selection whose key is not null. A box that is not
		// mandatory is always valid.
		return mandatory ? (getSelectedIndex() >= 0 && getSelectedKeyValue() != null)
				: true;
	}

	/**
	 * {@inheritDoc}
	 */
	public ArrayList<String> getInvalidComponentDescriptions() {
		ArrayList<String> invalidComponentDescriptions = new ArrayList<String>();
		if (!isValid())
			invalidComponentDescriptions.add(componentDescription);
		return invalidComponentDescriptions;
	}

	/**
	 * {@inheritDoc}
	 */
	public void reset() {
		setSelectedIndex(-1);
	}

	/**
	 * {@inheritDoc}
	 */
	public void addValidityChangeHandler(
			ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null)
			validityChangeHandlers.add(validityChangeHandler);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeValidityChangeHandler(
			ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null)
			validityChangeHandlers.remove(validityChangeHandler);
	}

	/**
	 * Calls all registered {@link #validityChangeHandlers}.
	 */
	protected void fireValidityChanged() {
		for (ValidityChangeHandler validityChangeHandler : validityChangeHandlers) {
			validityChangeHandler.validityChanged();
		}
	}

	/**
	 * Set the CSS and fire the validityChanged listeners if necessary
	 */
	private void updateState() {
		if (!isValid()) {
			textBoxContainer
					.addStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
			textBox.addStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
			buttonImageContainer
					.addStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
			buttonImage.addStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
			// Validity handlers fire only on a change between valid and invalid. wasValid starts
			// true, so an invalid first state does fire.
			if (wasValid)
				fireValidityChanged();
			wasValid = false;
		} else {
			textBoxContainer
					.removeStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
			textBox.removeStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
			buttonImageContainer
					.removeStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
			buttonImage.removeStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);

			if (!wasValid)
				fireValidityChanged();
			wasValid = true;
		}
	}

	/**
	 * Sets if the component is mandatory.
	 * 
	 * @param mandatory
	 *            Use TRUE if the selectionbox should be mandatory.
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
		updateState();
	}

	/**
	 * Returns the indicator, if this selection box is mandatory or not.
	 * 
	 * @return TRUE if this selection box is mandatory.
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * The number of items in the drop down list.
	 * 
	 * @return the number of items
	 */
	public int getItemCount() {
		return items.size();
	}

	/*
	 * ChangeEvent passed to the registered change handlers.
	 */
	private class ChangeEventImpl extends ChangeEvent {}

	public void onKeyDown(KeyDownEvent event) {
		if (enabled) {
			// Marks that this key-down ran the navigation, so the key press that follows for the
			// same arrow key does not move the selection a second time.
			keyDownHandled = true;
			int keyCode = event.getNativeEvent().getKeyCode();
			if (keyCode == KeyCodes.KEY_DOWN) {
				event.preventDefault();
				event.stopPropagation();
				handleGloabalKeyEvents(KeyCodes.KEY_DOWN);
			} else if (keyCode == KeyCodes.KEY_UP) {
				event.preventDefault();
				event.stopPropagation();
				handleGloabalKeyEvents(KeyCodes.KEY_UP);
			} else if (keyCode == KeyCodes.KEY_RIGHT
					|| keyCode == KeyCodes.KEY_LEFT) {
				event.preventDefault();
				event.stopPropagation();
				handleGloabalKeyEvents(keyCode);
			} else if (keyCode == KeyCodes.KEY_TAB) {
				handleGloabalKeyEvents(KeyCodes.KEY_TAB);
			}
		}
	}

	public void onKeyPress(KeyPressEvent event) {
		if (enabled) {
			int previousSelectedIndex = selectedIndex;
			int keyCode = event.getNativeEvent().getKeyCode();
			if (keyCode == KeyCodes.KEY_DOWN) {
				event.preventDefault();
				event.stopPropagation();
				if (!keyDownHandled)
					handleGloabalKeyEvents(KeyCodes.KEY_DOWN);
				else
					keyDownHandled = false;
			} else if (keyCode == KeyCodes.KEY_UP) {
				event.preventDefault();
				event.stopPropagation();
				if (!keyDownHandled)
					handleGloabalKeyEvents(KeyCodes.KEY_UP);
				else
					keyDownHandled = false;
			} else if (keyCode == KeyCodes.KEY_RIGHT
					|| keyCode == KeyCodes.KEY_LEFT) {
				event.preventDefault();
				event.stopPropagation();
				if (!keyDownHandled)
					handleGloabalKeyEvents(keyCode);
				else
					keyDownHandled = false;
			} else if (keyCode == KeyCodes.KEY_BACKSPACE) {
				String searchBufferContent = searchBuffer.toString();
				// Removes the last search character. A buffer of one character or none becomes
				// empty.
				if (searchBufferContent.length() > 1) {
					searchBufferContent = searchBufferContent.substring(0,
							searchBufferContent.length() - 1);
					searchBuffer = new StringBuffer(searchBufferContent);
				} else {
					searchBuffer = new StringBuffer();
				}
			} else if (keyCode == KeyCodes.KEY_ENTER) {
				searchBuffer = new StringBuffer();
				// The event argument is not used by onClick, so Enter toggles the popup the same
				// way a click does.
				onClick(null);
			} else if (keyCode == KeyCodes.KEY_ESCAPE) {
				searchBuffer = new StringBuffer();
				if (listPopUpPanel != null)
					listPopUpPanel.hide();
			} else if ((event.getUnicodeCharCode() >= 32 && event
					.getUnicodeCharCode() <= 126)
					|| (event.getUnicodeCharCode() >= 191 && event
							.getUnicodeCharCode() <= 382)) {
				/**
				 * Printable character: extend the search string and select the
				 * first item whose description starts with it.
				 */
				checkSearchStringinTime();
				searchBuffer.append((char) event.getUnicodeCharCode());
				// A selection that still starts with the extended search text is kept. Otherwise
				// the first item from the top that matches, ignoring case, is selected. With no
				// match the selection stays, but the character stays in the buffer.
				if (selectedIndex == -1 || items.get(selectedIndex).getDescription() == null
						|| !items.get(selectedIndex).getDescription()
								.toLowerCase()
								.startsWith(searchBuffer.toString().toLowerCase())) {
					boolean notFound = true;
					for (int i = 0; i < items.size() && notFound; i++) {
						PListBoxItem option = items.get(i);
						if (option.getDescription() != null && option.getDescription().toLowerCase()
								.startsWith(searchBuffer.toString().toLowerCase())) {
							setSelectedIndex(i);
							if (previousSelectedIndex != -1 && listPanel != null) {
								Widget widget = listPanel
										.getWidget(previousSelectedIndex);
								if (widget != null)
									widget.removeStyleDependentName("selected");
							}
							if (listPanel != null) {
								listPanel.getWidget(selectedIndex)
										.addStyleDependentName("selected");
								scrollSelectedIntoView();
							}
							notFound = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Handles the navigation keys (down, up, tab, left and right).
	 * 
	 * @param keyCode
	 *            the code of the pressed key
	 */
	private void handleGloabalKeyEvents(int keyCode) {
		int previousSelectedIndex = selectedIndex;
		if (keyCode == KeyCodes.KEY_DOWN) {
			searchBuffer = new StringBuffer();
			// From no selection, Down selects item 0. At the last item nothing changes. Row styles
			// are only updated while the popup is showing.
			if (selectedIndex < items.size() - 1) {
				setSelectedIndex(selectedIndex + 1);
				if (listPopUpPanel != null && listPopUpPanel.isAttached()) {
					if (previousSelectedIndex != -1)
						listPanel.getWidget(previousSelectedIndex)
								.removeStyleDependentName("selected");
					listPanel.getWidget(selectedIndex).addStyleDependentName(
							"selected");
					scrollSelectedIntoView();
				}
			}
		} else if (keyCode == KeyCodes.KEY_UP) {
			searchBuffer = new StringBuffer();
			// Up stops at item 0 and does nothing when no item is selected.
			if (selectedIndex > 0) {
				setSelectedIndex(selectedIndex - 1);
				if (listPopUpPanel != null && listPopUpPanel.isAttached()) {
					listPanel.getWidget(previousSelectedIndex)
							.removeStyleDependentName("selected");
					listPanel.getWidget(selectedIndex).addStyleDependentName(
							"selected");
					scrollSelectedIntoView();
				}
			}
		} else if (keyCode == KeyCodes.KEY_TAB) {
			if (listPopUpPanel != null)
				listPopUpPanel.hide();
		} else if (keyCode == KeyCodes.KEY_RIGHT
				|| keyCode == KeyCodes.KEY_LEFT) {
			// Left and Right keep the caret at the end of the read-only text.
			textBox.setCursorPos(textBox.getText().length());
		}
	}

	public void focus() {
		textBox.setFocus(true);
	}
}
