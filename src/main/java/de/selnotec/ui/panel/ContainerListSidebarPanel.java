/*
 * A sidebar that lists containers in a table and offers a remove action, plus a search action when
 * both a search handler and a result column configuration are given. The search action opens a
 * quick-search popup below the action bar; a chosen result is appended to the table and reported
 * to the ContainerListChangedHandler as an addition. With a handler set, removal first asks it
 * through an asynchronous action and goes ahead only on a true answer, then reports the removal.
 * Without a handler, removal happens at once with no notice. The remove action is enabled only
 * while the table has a selected container, and this is checked again on each selection change and
 * after each action.
 */
package de.selnotec.ui.panel;

import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.view.client.SelectionChangeEvent;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.cellview.ContainerTable;
import de.selnotec.ui.cellview.ContainerTable.SelectionMode;
import de.selnotec.ui.framework.PApplicationContext;
import de.selnotec.ui.framework.PAsyncAction;
import de.selnotec.ui.interfaces.ActionCommandHandler;
import de.selnotec.ui.interfaces.ContainerListChangedHandler;
import de.selnotec.ui.interfaces.SearchRequestHandler;
import de.selnotec.ui.interfaces.SearchResultHandler;
import de.selnotec.ui.resources.CommonImageResources;
import de.selnotec.ui.resources.ContainerListSidebarPanelStrings;

import java.util.ArrayList;
import java.util.List;

public class ContainerListSidebarPanel<A extends PContainer> extends SidebarPanel implements ActionCommandHandler {

	/**
	 * Operation ids that are registered with addAction and compared in performAction.
	 */
	private static final Long SEARCH_ACTION = 1L;
	private static final Long REMOVE_ACTION = 2L;

	private PApplicationContext applicationContext;
	
	private ContainerListSidebarPanelStrings panelStrings = null;
	private SearchRequestHandler<A> searchRequestHandler = null;
	private ContainerTable<A> containerTable = null;
	private ColumnsConfiguration<A> tableColumnsConfiguration = null;
	private ColumnsConfiguration<A> quickSearchResultTableDefinition = null;
	private TitledQuickSearchPopupPanel<A> quickSearchPopupPanel = null;
	private ContainerListChangedHandler<A> containerListChangedHandler = null;
	
	public ContainerListSidebarPanel(final PApplicationContext applicationContext, 
			final ColumnsConfiguration<A> tableColumnsConfiguration, 
			final ContainerListSidebarPanelStrings panelStrings, 
			final SearchRequestHandler<A> searchRequestHandler, 
			final ColumnsConfiguration<A> quickSearchResultTableDefinition) {

		// Passes a null selection mode, which initPanel turns into SINGLE.
		this(	applicationContext, 
				tableColumnsConfiguration, 
				panelStrings, 
				searchRequestHandler, 
				quickSearchResultTableDefinition, 
				null);
	}	
	
	public ContainerListSidebarPanel(final PApplicationContext applicationContext, 
			final ColumnsConfiguration<A> tableColumnsConfiguration, 
			final ContainerListSidebarPanelStrings panelStrings, 
			final SearchRequestHandler<A> searchRequestHandler, 
			final ColumnsConfiguration<A> quickSearchResultTableDefinition,
			final SelectionMode selectionMode) {
		super();
		
		this.applicationContext = applicationContext;
		this.tableColumnsConfiguration = tableColumnsConfiguration;
		this.panelStrings = panelStrings;
		this.searchRequestHandler = searchRequestHandler;
		this.quickSearchResultTableDefinition = quickSearchResultTableDefinition;
		
		initPanel(selectionMode);
	}
	
	private void initPanel(final SelectionMode selectionMode) {
	
		// Registers this panel for its own action activations, so they arrive in performAction.
		setActionHandler(this);
		
		// The popup is built even when the search action is left out; its callback reads
		// containerTable only when a result arrives, not at construction.
		quickSearchPopupPanel = new TitledQuickSearchPopupPanel<A>(applicationContext, panelStrings.search(), panelStrings.hintText(), quickSearchResultTableDefinition, searchRequestHandler, new SearchResultHandler<A>() {
			@Override
			public void handleSearchResult(final A container) {
				containerTable.addContainer(container);
				containerTable.redraw();
				
				final List<A> addedContainers = new ArrayList<A>();
				addedContainers.add(container);
				fireContainersAdded(addedContainers);
			}
		});	

		// A null selection mode becomes SINGLE.
		containerTable = new ContainerTable<A>(10, true, (selectionMode != null)?selectionMode:SelectionMode.SINGLE, false, false);
		containerTable.addColumnsConfiguration(tableColumnsConfiguration);
		containerTable.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				updateActions();
			}
		});
		setWidgetContent(containerTable);
	
		// The search action is added only if both the handler and the result definition are
		// non-null; remove is always added.
		if (searchRequestHandler != null && quickSearchResultTableDefinition != null) {
			addAction(SEARCH_ACTION, panelStrings.search(), CommonImageResources.INSTANCE.find());
		}
		addAction(REMOVE_ACTION, panelStrings.remove(), CommonImageResources.INSTANCE.remove());
	
		// Sets the starting enabled state of the remove action from the current selection.
		updateActions();
	}
	
	private void updateActions() {
		setActionEnabled(REMOVE_ACTION, containerTable.getSelectedContainer() != null);
	}
	
	@Override
	public void performAction(final Long operationId) {
		
		if (operationId.equals(SEARCH_ACTION)) {
			quickSearchPopupPanel.reset();
			quickSearchPopupPanel.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
				@Override
				public void setPosition(int offsetWidth, int offsetHeight) {
					// Puts the popup's top-left at the action list's left edge, directly below it.
					// For example, a list at left 10 and top 300 that is 40 high gives position
					// (10, 340); the popup's own size is not used.
					int left = mainActionsULWidget.getAbsoluteLeft();
					int top = mainActionsULWidget.getAbsoluteTop() + mainActionsULWidget.getOffsetHeight();
					quickSearchPopupPanel.setPopupPosition(left, top);
				}
			});
			
		} else if (operationId.equals(REMOVE_ACTION)) {

			final List<A> removedContainers = new ArrayList<A>();
			// MULTI takes every selected container and SINGLE takes the one selected; any other
			// mode collects nothing.
			if (containerTable.getSelectionMode() == SelectionMode.MULTI) {
				removedContainers.addAll(containerTable.getSelectedContainers());
			} else if (containerTable.getSelectionMode() == SelectionMode.SINGLE) {
				removedContainers.add(containerTable.getSelectedContainer());	
			}
			
			if (containerListChangedHandler != null) {
				
				// The handler receives this action together with the list, and its Boolean answer
				// reaches handleSuccess; only true removes the rows and sends the removal notice.
				new PAsyncAction<Boolean>(applicationContext, false) {

					@Override
					public void execute() {
						containerListChangedHandler.containersWillBeRemoved(this, removedContainers);
					}

					@Override
					public void handleSuccess(Boolean removeable) {
						if (removeable) {
							containerTable.removeSelectedContainers();
							containerTable.redraw();
							fireContainersRemoved(removedContainers);
						}
					}
				}.execute();
				
			} else {
				// With no handler, rows are removed at once and no removal notice is sent.
				containerTable.removeSelectedContainers();
				containerTable.redraw();
			}
		}
		
		// On the asynchronous path this runs before the handler's answer arrives.
		updateActions();
	}

	public void setContainerListChangedHandler(ContainerListChangedHandler<A> handler) {
		// Setting a handler also switches removal to the path that asks before removing.
		containerListChangedHandler = handler;
	}

	private void fireContainersAdded(List<A> addedContainers) {
		if (containerListChangedHandler != null) {
			containerListChangedHandler.containersAdded(addedContainers);
		}
	}

	private void fireContainersRemoved(List<A> removedContainers) {
		if (containerListChangedHandler != null) {
			containerListChangedHandler.containersRemoved(removedContainers);
		}
	}

	public void addSelectionChangeHandler(SelectionChangeEvent.Handler handler) {
		containerTable.addSelectionChangeHandler(handler);
	}

	public A getSelectedContainer() {
		return containerTable.getSelectedContainer();
	}

	public void setContainers(final List<A> containers) {
		containerTable.setContainers(containers);
		containerTable.redraw();
	}

	public List<A> getContainers() {
		return containerTable.getContainers();
	}
}
