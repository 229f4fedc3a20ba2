/*
 * The panel shown while no container is selected: a sentence with an inline link for creating a
 * new container, followed by a quick search panel. Clicking the link passes CREATE_ACTION to the
 * ActionCommandHandler set through setActionCommandHandler. Search requests and results go
 * straight to the handlers given to the QuickSearchPanel.
 */
package de.selnotec.ui.panel;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineHTML;
import com.google.gwt.user.client.ui.InlineLabel;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.framework.PApplicationContext;
import de.selnotec.ui.interfaces.ActionCommandHandler;
import de.selnotec.ui.interfaces.SearchRequestHandler;
import de.selnotec.ui.interfaces.SearchResultHandler;
import de.selnotec.ui.resources.ContainerSelectionPanelStrings;
import de.selnotec.ui.search.QuickSearchPanel;

public class ContainerSelectionPanel<A extends PContainer> extends AbsolutePanel {
	
	/**
	 * Equal in value to the sidebar panel's own create id. A ContainerSidebarPanel registered as
	 * handler therefore treats a click on the link as its own create action.
	 */
	public static final Long CREATE_ACTION = 2L;

	/**
	 * Must be set before the link is clicked, because the click handler calls it without a check.
	 */
	private ActionCommandHandler actionHandler;
	private QuickSearchPanel<A> quickSearchPanel;
	private Anchor createContainerAnchor = null;
	private InlineLabel textPart2Label = null;
	
	
	
	public ContainerSelectionPanel(
			final PApplicationContext applicationContext,
			final boolean allowCreation,
			final ContainerSelectionPanelStrings panelStrings,
			final ColumnsConfiguration<A> searchResultColumnsConfiguration,
			final SearchRequestHandler<A> searchRequestHandler,
			final SearchResultHandler<A> searchResultHandler) {

		setStyleName("ContainerSidebarPanel-NoContainerSelectedPanel");
		
		final FlowPanel textPanel = new FlowPanel();
		
		createContainerAnchor = new Anchor(panelStrings.createNewContainer());
		createContainerAnchor.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				actionHandler.performAction(CREATE_ACTION);
			}
		});
		// Tab index 0 puts the anchor into the normal keyboard tab order.
		createContainerAnchor.getElement().setTabIndex(0);
		
		// Kept in a field so that setAllowCreation can hide it together with the link; the first
		// text part always stays visible.
		textPart2Label = new InlineLabel(" " + panelStrings.noContainerSelectedTextPart2());
		textPanel.add(new InlineLabel(panelStrings.noContainerSelectedTextPart1() + " "));
		textPanel.add(createContainerAnchor);
		textPanel.add(textPart2Label);
		textPanel.add(new InlineHTML("<br><br>"));
		
		// Runs after the link and label exist, so the null checks in setAllowCreation pass and
		// both get the initial visibility.
		setAllowCreation(allowCreation);
		
		quickSearchPanel = new QuickSearchPanel<A>(applicationContext,
				panelStrings.search()+": ", panelStrings.hintText(), 
				searchResultColumnsConfiguration, searchRequestHandler, searchResultHandler);
		
		add(textPanel);
		add(quickSearchPanel);
	}

	public void setActionCommandHandler(ActionCommandHandler actionHandler) {
		this.actionHandler = actionHandler;
	}
	
	public void reset() {
		quickSearchPanel.reset();
	}
	
	public void setAllowCreation(final boolean allowCreation) {
		if (createContainerAnchor != null) {
			createContainerAnchor.setVisible(allowCreation);
		}
		if (textPart2Label != null) {
			textPart2Label.setVisible(allowCreation);
		}
	}
}
