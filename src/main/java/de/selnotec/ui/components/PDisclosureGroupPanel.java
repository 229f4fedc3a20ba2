/*
 * Stacks collapsible sections, each a PDisclosurePanel holding one widget, in a vertical flow, and
 * keeps their headers, numbering and validity in step. Content goes in through the add methods,
 * which build a panel with createDisclosurePanel and, when indexed, renumber the visible headers.
 * The validatable variants also record the widget and register this group as its validity
 * listener. When a child reports a change, validityChanged marks the matching headers invalid or
 * not, and updateState tells the group's own listeners only when the overall result flips. Panels
 * and validatable widgets sit in separate lists matched by content identity, so removals go
 * through remove or removeAll to keep both in step.
 */
package de.selnotec.ui.components;

import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.interfaces.PValidatableWidget;
import de.selnotec.ui.interfaces.ValidityChangeHandler;

import java.util.ArrayList;
import java.util.List;

public class PDisclosureGroupPanel extends FlowPanel implements PValidatableWidget, ValidityChangeHandler {

	/**
	 * The inner flag selects between this base name and its Small-prefixed form, for the group and
	 * for each section it builds.
	 */
	private static final String STYLE_BASENAME = "PDisclosureGroupPanel";
	private static final String SMALL_STYLE_BASENAME = "Small" + STYLE_BASENAME;
	
	private static final String DISCLOSURE_PANEL_STYLENAME = "PDisclosurePanel";
	private static final String SMALL_DISCLOSURE_PANEL_STYLENAME = "Small" + DISCLOSURE_PANEL_STYLENAME;
	
	/**
	 * Dependent style suffix added to a section whose header is hidden, so its styling can differ
	 * from sections with a header.
	 */
	private static final String STYLENAME_SUFFIX_HEADER_INVISIBLE = "headerinvisible";

	/**
	 * Listeners of this group's own validity; filled by addValidityChangeHandler and called by
	 * fireValidityChanged.
	 */
	private ArrayList<ValidityChangeHandler> validityChangeHandlers = new ArrayList<ValidityChangeHandler>();

	/**
	 * When true, each add renumbers the visible headers starting at 1.
	 */
	private boolean indexed = false;
	private boolean inner = false;
	/**
	 * Holds the last value given to setShowFirstOnly, so that turning it off restores panels only
	 * if it was on.
	 */
	private boolean showFirstOnly = false;

	/**
	 * Overall validity seen at the last updateState; it starts true, so the first invalid result
	 * fires a change.
	 */
	private boolean wasValid = true;
	
	/**
	 * Sections in display order; positions here are the indexes used by setOpen, isOpen,
	 * setVisible and remove.
	 */
	private List<PDisclosurePanel> disclosurePanels = new ArrayList<PDisclosurePanel>();
	/**
	 * Only widgets added through the validatable add methods; plain widgets never count toward
	 * validity.
	 */
	private List<PValidatableWidget> validatableWidgets = new ArrayList<PValidatableWidget>();
	
	public PDisclosureGroupPanel() {
		this(false, false);
	}

	public PDisclosureGroupPanel(boolean indexed) {
		this(indexed, false);
	}

	/**
	 * inner chooses the Small style names for this group and for every header and panel it creates
	 * later.
	 */
	public PDisclosureGroupPanel(boolean indexed, boolean inner) {
		super();
		setStyleName(inner ? SMALL_STYLE_BASENAME : STYLE_BASENAME);
		this.indexed = indexed;
		this.inner = inner;
	}

	/**
	 * A headless section is created open, because with its header hidden there is nothing to click
	 * to open it.
	 */
	public void addHeadlessValidatableWidget(PValidatableWidget validatableWidget) {
		addValidatableWidget(null, validatableWidget, true);
	}

	public void addValidatableWidget(String headerText, PValidatableWidget validatableWidget) {
		addValidatableWidget(headerText, validatableWidget, false);
	}
	
	/**
	 * The widget is registered before its panel exists, so that validityChanged at the end finds
	 * the new panel by its content, sets the header's invalid style and may notify the group's
	 * listeners.
	 */
	public void addValidatableWidget(String headerText, PValidatableWidget validatableWidget, boolean isOpen) {
		validatableWidgets.add(validatableWidget);
		validatableWidget.addValidityChangeHandler(this);
		add(headerText, validatableWidget.getWidget(), isOpen);
		
		validityChanged(); // Updating styles
	}
	
	public void addHeadless(Widget widget) {
		add(null, widget, true);
	}
	
	public void add(String headerText, Widget widget) {
		add(headerText, widget, false);
	}
	
	/**
	 * A null headerText makes the section headless; see createDisclosurePanel.
	 */
	public void add(String headerText, Widget widget, boolean isOpen) {

		// Setting up disclosure panel
		PDisclosurePanel dPanel = createDisclosurePanel(headerText, widget, isOpen);
		disclosurePanels.add(dPanel);
		// Renumbering after the list has grown also covers the new panel; headless panels are
		// skipped and get no number.
		if (indexed) {
			updateIndexes();
		}
		
		add(dPanel);
	}
	
	/**
	 * The header is built with no index, so numbers appear only once updateIndexes runs for an
	 * indexed group. The open and close handlers keep the header's image in step when the panel
	 * toggles itself through a header click.
	 */
	private PDisclosurePanel createDisclosurePanel(String headerText, Widget widget, boolean isOpen) {
		
		PDisclosurePanel dPanel = new PDisclosurePanel();
		dPanel.setClickableHeaderContainerTabIndex(0);			
		dPanel.setHeader(new PDisclosurePanelHeader(null, headerText, isOpen, inner));
		dPanel.setStylePrimaryName(inner ? SMALL_DISCLOSURE_PANEL_STYLENAME : DISCLOSURE_PANEL_STYLENAME);
		
		// Hiding the header also removes the only click target for toggling, so the open state
		// given here stays until code changes it.
		if (headerText == null) {
			dPanel.getHeader().setVisible(false);
			dPanel.addStyleDependentName(STYLENAME_SUFFIX_HEADER_INVISIBLE);
		}
		
		// Header handle
		dPanel.addCloseHandler(new CloseHandler<PDisclosurePanel>() {
			public void onClose(CloseEvent<PDisclosurePanel> event) {
				event.getTarget().getHeader().setOpen(false);
			}
		});
		dPanel.addOpenHandler(new OpenHandler<PDisclosurePanel>() {
			public void onOpen(OpenEvent<PDisclosurePanel> event) {
				event.getTarget().getHeader().setOpen(true);
			}
		});
		
		// Open the disclosure panel
		dPanel.setContent(widget);
		// setOpen fires only on a change and a new panel starts closed, so isOpen false fires
		// nothing, and the header image chosen above already matches either way.
		dPanel.setOpen(isOpen);
		
		return dPanel;
	}
	
	/**
	 * Numbers only visible headers, counting from 1 in list order: for headed A, headless B and
	 * headed C the result is A=1 and C=2, and B gets no number.
	 */
	private void updateIndexes() {
		int index = 1;
		for (int i = 0; i < disclosurePanels.size(); i++) {
			PDisclosurePanelHeader disclosurePanelHeader = disclosurePanels.get(i).getHeader();
			if (disclosurePanelHeader.isVisible()) {
				disclosurePanelHeader.setIndex(index++);
			}
		}
	}

	/**
	 * Out-of-range indexes are ignored here and in isOpen, setVisible and remove; isOpen then
	 * returns false.
	 */
	public void setOpen(int index, boolean isOpen) {
		if (index >= 0 && index < disclosurePanels.size()) {
			disclosurePanels.get(index).setOpen(isOpen);
		}
	}
	
	public boolean isOpen(int index){
		if (index >= 0 && index < disclosurePanels.size()) {
			return disclosurePanels.get(index).isOpen();
		}
		return false;
	}
	
	public void setVisible(int index, boolean isVisible){
		if (index >= 0 && index < disclosurePanels.size()) {
			disclosurePanels.get(index).setVisible(isVisible);
		}
	}
	
	/**
	 * Releasing the widget stops its validity events and drops it from the check, so updateState
	 * may report a change, for example when the removed widget was the only invalid one.
	 */
	public boolean remove(int index) {
		if (index >= 0 && index < disclosurePanels.size()) {
			releaseValidatableWidget(disclosurePanels.get(index));
			super.remove(disclosurePanels.remove(index));
			updateState();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes index 0 until the list is empty, then checks validity once; with no validatable
	 * widgets left the group counts as valid.
	 */
	public void removeAll() {
		while (!disclosurePanels.isEmpty()) {
			releaseValidatableWidget(disclosurePanels.get(0));
			super.remove(disclosurePanels.remove(0));
		}
		updateState();
	}

	/**
	 * The validatable widget shown in a removed panel no longer counts for the group.
	 */
	private void releaseValidatableWidget(PDisclosurePanel dPanel) {
		// Matches by identity between the panel's content and each widget's getWidget; returning
		// right after the removal ends the loop before the iterator meets the changed list.
		for (PValidatableWidget validatableWidget : validatableWidgets) {
			if (dPanel.getContent() == validatableWidget.getWidget()) {
				validatableWidget.removeValidityChangeHandler(this);
				validatableWidgets.remove(validatableWidget);
				return;
			}
		}
	}
	
	/**
	 * Closes every section, then opens the first; does nothing when the group is empty.
	 */
	public void openFirstOnly() {
		if (disclosurePanels.size() > 0) {
			for (PDisclosurePanel dPanel : disclosurePanels) {
				dPanel.setOpen(false);
			}
			disclosurePanels.get(0).setOpen(true);
		}
	}
	
	/**
	 * Needs at least two sections to change the layout; with fewer only the flag is stored.
	 * Turning it on keeps the first section visible with its header hidden and takes the others
	 * out of the DOM while they stay in the list, so indexes keep their meaning; turning it off
	 * shows the first header again and appends the others back in list order.
	 */
	public void setShowFirstOnly(boolean showFirstOnly) {
		if (disclosurePanels.size() > 1) {
			if (this.showFirstOnly && !showFirstOnly) {
				disclosurePanels.get(0).getHeader().setVisible(true);
				disclosurePanels.get(0).removeStyleDependentName(STYLENAME_SUFFIX_HEADER_INVISIBLE);
				for (int i=1; i<disclosurePanels.size(); i++) {
					super.add(disclosurePanels.get(i));
				}
			} else if (showFirstOnly) {
				disclosurePanels.get(0).setVisible(true);
				disclosurePanels.get(0).getHeader().setVisible(false);
				disclosurePanels.get(0).addStyleDependentName(STYLENAME_SUFFIX_HEADER_INVISIBLE);
				for (int i=1; i<disclosurePanels.size(); i++) {
					super.remove(disclosurePanels.get(i));
				}
			}
		}
		this.showFirstOnly = showFirstOnly;
	}
	
	public void openAll() {
		for (PDisclosurePanel dPanel : disclosurePanels) {
			dPanel.setOpen(true);
		}
	}
	
	public void closeAll() {
		for (PDisclosurePanel dPanel : disclosurePanels) {
			dPanel.setOpen(false);
		}
	}

	public Widget getWidget() {
		return this;
	}

	/**
	 * Does nothing; the contained widgets are not reset.
	 */
	public void reset() {
	}

	/**
	 * Gathers descriptions only from invalid widgets, in the order they were added.
	 */
	public ArrayList<String> getInvalidComponentDescriptions() {
		ArrayList<String> invalidComponentDescriptions = new ArrayList<String>();
		for (PValidatableWidget validatableWidget : validatableWidgets) {
			if (!validatableWidget.isValid()) {
				invalidComponentDescriptions.addAll(validatableWidget.getInvalidComponentDescriptions());
			}
		}
		return invalidComponentDescriptions;
	}

	/**
	 * Once one widget reports invalid the rest are not asked, though the loop runs to the end; an
	 * empty group is valid.
	 */
	public boolean isValid() {
		boolean valid = true;
		for (PValidatableWidget validatableWidget : validatableWidgets) {
			if (valid) {
				valid = validatableWidget.isValid();
			}
		}
		return valid;
	}

	public void addValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null) {
			validityChangeHandlers.add(validityChangeHandler);
		}
	}

	public void removeValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null) {
			validityChangeHandlers.remove(validityChangeHandler);
		}
	}

	/**
	 * Notifies listeners in registration order; the call carries no state, so receivers ask
	 * isValid themselves.
	 */
	protected void fireValidityChanged() {
		for (ValidityChangeHandler validityChangeHandler : validityChangeHandlers) {
			validityChangeHandler.validityChanged();
		}
	}

	/**
	 * Fires only when the overall result differs from wasValid: two invalid results in a row fire
	 * once.
	 */
	protected void updateState() {
		if (!isValid()) {
			if (wasValid) {
				// Übergang von gültig zu ungültig
				fireValidityChanged();
			}
			wasValid = false;
		} else {
			if (!wasValid) {
				// Übergang von ungültig zu gültig
				fireValidityChanged();
			}
			wasValid = true;
		}
	}
	
	/**
	 * Called by each registered child on a change and by this class after an add. Every widget's
	 * header style is recomputed, not only the one that changed, before the group-level state is
	 * checked.
	 */
	public void validityChanged() {
		for (PValidatableWidget validatableWidget : validatableWidgets) {
			if (validatableWidget.isValid()) {
				for (PDisclosurePanel disclosuePanel : disclosurePanels) {
					if (disclosuePanel.getContent() == validatableWidget.getWidget()) {
						disclosuePanel.getHeader().removeStyleName("invalid");
					}
				}
			} else {
				for (PDisclosurePanel disclosuePanel : disclosurePanels) {
					if (disclosuePanel.getContent() == validatableWidget.getWidget()) {
						disclosuePanel.getHeader().addStyleName("invalid");
					}
				}
			}
		}
		updateState(); // fires an event if the overall validity has changed
	}

	/**
	 * Skips sections hidden as a whole or headless and focuses the header anchor of the first
	 * remaining one; returns false if none qualifies.
	 */
	public boolean focusFirstVisibleHeader() {
		boolean notFound = true;
		for (int i = 0; i < disclosurePanels.size() && notFound; i++) {
			if (disclosurePanels.get(i).isVisible() && disclosurePanels.get(i).getHeader().isVisible()) {
				disclosurePanels.get(i).focusHeader();
				return true;
			}
		}
		return false;
	}
}
