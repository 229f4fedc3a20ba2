/*
 * Holds at most one container. With none selected it shows a ContainerSelectionPanel; with one
 * selected it shows the subclass's summary panel. The sidebar's search, create, edit and remove
 * actions all go through performAction: search opens a quick-search popup, create and edit open
 * the subclass's ContainerPopupPanel, and remove clears the selection. A hit from either search is
 * first refreshed asynchronously through the ContainerUpdater and then passed to setContainer.
 * setContainer swaps the content, updates the actions, re-checks validity and notifies selection
 * handlers. initPanel must run first, because it creates both search panels.
 */
package de.selnotec.ui.panel;

import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.framework.PApplicationContext;
import de.selnotec.ui.framework.PAsyncAction;
import de.selnotec.ui.interfaces.ActionCommandHandler;
import de.selnotec.ui.interfaces.ContainerSelectionHandler;
import de.selnotec.ui.interfaces.ContainerUpdater;
import de.selnotec.ui.interfaces.PValidatableWidget;
import de.selnotec.ui.interfaces.SearchRequestHandler;
import de.selnotec.ui.interfaces.SearchResultHandler;
import de.selnotec.ui.interfaces.ValidityChangeHandler;
import de.selnotec.ui.resources.CommonImageResources;
import de.selnotec.ui.resources.ContainerSidebarPanelStrings;

import java.util.ArrayList;
import java.util.HashSet;

@SuppressWarnings("rawtypes")
public abstract class ContainerSidebarPanel<A extends PContainer> extends SidebarPanel implements PValidatableWidget,
ActionCommandHandler, ValidityChangeHandler {

	/**
	 * CREATE_ACTION has the same value as ContainerSelectionPanel.CREATE_ACTION, so the selection
	 * panel's create link runs the same branch of performAction.
	 */
	private static final Long SEARCH_ACTION = 1L;
	private static final Long CREATE_ACTION = 2L;
	private static final Long EDIT_ACTION = 3L;
	private static final Long REMOVE_ACTION = 4L;

	/**
	 * Every updateActions call in this class passes these two as opposites, so isNew means no
	 * container is selected.
	 */
	private boolean isContainerSelected = false;
	private boolean isNew = true;
	private boolean mandatory;
	/**
	 * The last validity reported to listeners. updateState fires only when validity flips; the
	 * start value true matches a panel that is not mandatory.
	 */
	private boolean wasValid = true;

	private ContainerSidebarPanelStrings panelStrings = null;
	private ContainerSelectionPanel<A> containerSelectionPanel;
	/**
	 * A set, so adding the same handler twice registers it once, and the order of notification is
	 * not defined.
	 */
	private HashSet<ContainerSelectionHandler<A>> containerSelectionHandlers =
			new HashSet<ContainerSelectionHandler<A>>();
	private ArrayList<ValidityChangeHandler> validityChangeHandlers = new ArrayList<ValidityChangeHandler>();


	private boolean allowEdit = true;
	private boolean allowCreation = true;

	private TitledQuickSearchPopupPanel<A> popupPanel = null;

	protected void initPanel(
			final PApplicationContext applicationContext,
			final ContainerSidebarPanelStrings panelStrings) {
		initPanel(applicationContext, panelStrings, true, true);
	}


	/**
	 * setActionHandler(this) routes the sidebar actions to performAction. Both search panels are
	 * built before setWidgetContent shows one. updateActions(false, true) sets the unselected
	 * state. setAllowCreation runs after the selection panel exists, so it can pass the flag on.
	 */
	protected void initPanel(
			final PApplicationContext applicationContext,
			final ContainerSidebarPanelStrings panelStrings,
			final boolean allowCreate,
			final boolean allowEdit) {

		this.panelStrings = panelStrings;

		setActionHandler(this);

		containerSelectionPanel = new ContainerSelectionPanel<A>(applicationContext,
				allowCreate,
				panelStrings,
				getSearchResultColumnsConfiguration(),
				getSearchRequestHandler(),
				new SearchResultHandler<A>() {

					// The chosen hit is not used directly: the updater loads it, with this
					// PAsyncAction as callback, and only the result from handleSuccess becomes the
					// container.
					@Override
					public void handleSearchResult(final A container) {
						new PAsyncAction<A>(applicationContext) {

							@Override
							public void execute() {
								ContainerSidebarPanel.this.getContainerUpdater().updateContainer(container, this);
							}

							@Override
							public void handleSuccess(A result) {
								ContainerSidebarPanel.this.setContainer(result);
							}
						}.execute();
					}
				});
		containerSelectionPanel.setActionCommandHandler(this);

		// Gives popup hits the same refresh-then-setContainer path as the inline search.
		popupPanel = new TitledQuickSearchPopupPanel<A>(applicationContext,
				panelStrings.search(), panelStrings.hintText(),
				getSearchResultColumnsConfiguration(),
				getSearchRequestHandler(), new SearchResultHandler<A>() {

					@Override
					public void handleSearchResult(final A container) {
						new PAsyncAction<A>(applicationContext) {

							@Override
							public void execute() {
								ContainerSidebarPanel.this.getContainerUpdater().updateContainer(container, this);
							}

							@Override
							public void handleSuccess(A result) {
								ContainerSidebarPanel.this.setContainer(result);
							}
						}.execute();
					}
				});

		setWidgetContent(containerSelectionPanel);

		addAction(SEARCH_ACTION, panelStrings.search(), CommonImageResources.INSTANCE.find());
		addAction(CREATE_ACTION, panelStrings.create(), CommonImageResources.INSTANCE.newImage());
		addAction(EDIT_ACTION, panelStrings.edit(), CommonImageResources.INSTANCE.edit());
		addAction(REMOVE_ACTION, panelStrings.remove(), CommonImageResources.INSTANCE.remove());

		updateActions(false, true);

		setAllowCreation(allowCreate);
		setAllowEdit(allowEdit);
	}

	private void updateActions() {
		updateActions(isContainerSelected, isNew);
	}

	/**
	 * Create shows according to allowCreation and is enabled only with no selection. Edit shows
	 * according to allowEdit and is enabled only with a selection. Remove is enabled only with a
	 * selection. Search is never touched here.
	 */
	private void updateActions(boolean isContainerSelected, boolean isNew) {
		this.isContainerSelected = isContainerSelected;
		this.isNew = isNew;

		setActionVisible(CREATE_ACTION, allowCreation);
		setActionEnabled(CREATE_ACTION, this.isNew);

		setActionVisible(EDIT_ACTION, allowEdit);
		setActionEnabled(EDIT_ACTION, !this.isNew);

		setActionEnabled(REMOVE_ACTION, this.isContainerSelected);
	}

	protected abstract ContainerSummaryPanel<A> getSummaryPanel();

	protected abstract ContainerPopupPanel<A> getContainerPopupPanel();

	protected abstract ContainerPopupPanel<A> getContainerPopupPanel(final int mode);

	protected abstract SearchRequestHandler<A> getSearchRequestHandler();
	
	protected abstract ContainerUpdater<A> getContainerUpdater();

	protected abstract ColumnsConfiguration<A> getSearchResultColumnsConfiguration();

	/**
	 * updateState may notify validity listeners if this flips the panel's validity, for example
	 * when it is made mandatory while empty.
	 */
	public void setMandantory(boolean mandatory) {
		this.mandatory = mandatory;
		updateState();
	}

	public void addContainerSelectionHandler(final ContainerSelectionHandler<A> containerSelectionHandler) {
		containerSelectionHandlers.add(containerSelectionHandler);
	}

	/**
	 * Gives null whenever nothing is selected, whatever the summary panel still holds.
	 */
	public A getContainer() {
		if (isContainerSelected) {
			return getSummaryPanel().getContainer();
		}
		return null;
	}

	/**
	 * The summary panel is swapped in only when coming from the unselected state, so selecting a
	 * second container just refills it. null clears the summary, resets the search and shows the
	 * selection panel. Handlers hear handleContainerSelected in both cases, including with null.
	 */
	public void setContainer(final A container) {
		if (container != null) {
			if (! isContainerSelected) {
				setWidgetContent(getSummaryPanel());
			}
			getSummaryPanel().setContainer(container);
			updateActions(true, false);
		} else {
			getSummaryPanel().setContainer(null);
			containerSelectionPanel.reset();
			setWidgetContent(containerSelectionPanel);
			updateActions(false, true);
		}
		updateState();

		fireContainerSelected(container);
	}

	@Override
	public boolean isValid() {
		if (mandatory && !isContainerSelected) {
			return false;
		}
		return true;
	}

	/**
	 * Yields one entry, the container description, only when the panel is mandatory and empty; in
	 * all other cases the list is empty.
	 */
	@Override
	public ArrayList<String> getInvalidComponentDescriptions() {
		ArrayList<String> invalidComponentDescriptions = new ArrayList<String>();

		if (mandatory && !isContainerSelected) {
			invalidComponentDescriptions.add(panelStrings.containerDescription());
			return invalidComponentDescriptions;
		}

		if (!isContainerSelected) {
			return invalidComponentDescriptions;
		}

		if (panelStrings.containerDescription().trim().length() > 0) {
			for (int i = 0; i < invalidComponentDescriptions.size(); i++) {
				final String invalidComponentDescription = invalidComponentDescriptions.get(i);
				invalidComponentDescriptions.set(i,
						panelStrings.containerDescription()+" - "+invalidComponentDescription);
			}
		}

		return invalidComponentDescriptions;
	}

	@Override
	public void addValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null) {
			this.validityChangeHandlers.add(validityChangeHandler);
		}
	}

	@Override
	public void removeValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null) {
			this.validityChangeHandlers.remove(validityChangeHandler);
		}
	}

	protected void fireValidityChanged() {
		for (ValidityChangeHandler validityChangeHandler : validityChangeHandlers) {
			validityChangeHandler.validityChanged();
		}
	}

	/**
	 * Marks the panel unselected and shows the search again, but leaves the summary contents alone
	 * and neither runs updateState nor notifies any handler.
	 */
	@Override
	public void reset() {
		updateActions(false, true);
		containerSelectionPanel.reset();
		setWidgetContent(containerSelectionPanel);
	}

	@Override
	public Widget getWidget() {
		return this;
	}

	/**
	 * Adds or removes the dependent style "invalid". Listeners hear only transitions: a mandatory,
	 * empty panel fires once on its first check, and later checks stay silent until it becomes
	 * valid.
	 */
	protected void updateState() {
		if (!isValid()) {
			addStyleDependentName("invalid");
			if (wasValid)
				fireValidityChanged();
			wasValid = false;
		} else {
			removeStyleDependentName("invalid");
			if (!wasValid)
				fireValidityChanged();
			wasValid = true;
		}
	}

	/**
	 * Search places the popup just below the action bar: left is the bar's left edge, and top is
	 * the bar's top plus its height. A bar at top 100 with height 30 gives top 130. Create puts
	 * the popup in create mode, which clears it. Edit loads the current summary container into
	 * change mode as not editable. Remove calls setContainer(null), so handlers get
	 * handleContainerSelected(null) first and then handleContainerRemoved.
	 */
	@Override
	public void performAction(Long operationId) {
		if (operationId.equals(SEARCH_ACTION)) {
			popupPanel.reset();
			popupPanel.setPopupPositionAndShow(new PopupPanel.PositionCallback() {

				@Override
				public void setPosition(int offsetWidth, int offsetHeight) {
					int left = ContainerSidebarPanel.this.mainActionsULWidget.getAbsoluteLeft();
					int top = ContainerSidebarPanel.this.mainActionsULWidget.getAbsoluteTop() + ContainerSidebarPanel.this.mainActionsULWidget.getOffsetHeight();
					ContainerSidebarPanel.this.popupPanel.setPopupPosition(left, top);
				}
			});
		} else if (operationId.equals(CREATE_ACTION)) {
			getContainerPopupPanel().setMode(ContainerPopupPanel.CREATE_CONTAINER_MODE);
			getContainerPopupPanel().show();
			getContainerPopupPanel().focus();
		} else if (operationId.equals(EDIT_ACTION)) {
			getContainerPopupPanel(ContainerPopupPanel.CHANGE_CONTAINER_MODE).setMode(ContainerPopupPanel.CHANGE_CONTAINER_MODE);
			getContainerPopupPanel().setContainer(getSummaryPanel().getContainer(), false);
			getContainerPopupPanel().show();
			getContainerPopupPanel().focus();
		} else if (operationId.equals(REMOVE_ACTION)) {
			containerSelectionPanel.reset();
			setContainer(null);
			fireContainerRemoved();
		}
	}

	private void fireContainerSelected(A container) {
		for (ContainerSelectionHandler<A> containerSelectionHandler : containerSelectionHandlers) {
			containerSelectionHandler.handleContainerSelected(container);
		}
	}

	private void fireContainerRemoved() {
		for (ContainerSelectionHandler<A> containerSelectionHandler : containerSelectionHandlers) {
			containerSelectionHandler.handleContainerRemoved();
		}
	}

	/**
	 * Reapplies the action states with the current selection flags, so edit visibility changes at
	 * once.
	 */
	public void setAllowEdit(final boolean allowEdit) {
		this.allowEdit = allowEdit;
		updateActions();
	}

	/**
	 * Also shows or hides the create link in the selection panel, which is null only while
	 * initPanel has not yet built it.
	 */
	public void setAllowCreation(final boolean allowCreation) {
		this.allowCreation = allowCreation;
		if (containerSelectionPanel != null) {
			containerSelectionPanel.setAllowCreation(allowCreation);
		}
		updateActions();
	}

	/**
	 * Re-checks this panel's own validity and passes the change on only if it flipped.
	 */
	@Override
	public void validityChanged() {
		updateState();
	}
}
