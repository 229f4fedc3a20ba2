/*
 * An abstract composite form for one container: subclasses supply getting, setting, validating and
 * focusing. The base class keeps the list of validity listeners and notifies all of them when a
 * subclass calls fireValidityChanged.
 */
package de.selnotec.ui.panel;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.interfaces.PValidatableWidget;
import de.selnotec.ui.interfaces.ValidityChangeHandler;

import java.util.ArrayList;

public abstract class ContainerPanel<A extends PContainer> extends Composite implements PValidatableWidget {

	protected ArrayList<ValidityChangeHandler> validityChangeHandlers = new ArrayList<ValidityChangeHandler>();
	
	public abstract A getContainer();
	
	public abstract void setContainer(A container, boolean isNew);
	
	public abstract void setShowSummaryOnly(boolean showSummaryOnly);
	
	@Override
	public abstract boolean isValid();

	@Override
	public abstract ArrayList<String> getInvalidComponentDescriptions();
	
	public void reset(boolean isNew) {
		// Ignores isNew and calls the no-argument reset, which subclasses supply.
		reset();
	}
	
	@Override
	public Widget getWidget() {
		return this;
	}
	
	@Override
	public void addValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		// Null handlers are ignored, but duplicates are kept, so a handler added twice is notified
		// twice.
		if (validityChangeHandler != null) {
			validityChangeHandlers.add(validityChangeHandler);
		}
	}
	
	@Override
	public void removeValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null) {
			// remove drops only one occurrence of a handler that was added more than once.
			validityChangeHandlers.remove(validityChangeHandler);
		}
	}
	
	protected void fireValidityChanged() {
		for (ValidityChangeHandler validityChangeHandler : validityChangeHandlers) {
			validityChangeHandler.validityChanged();
		}
	}
	
	public abstract void focusFirstEntry();
}
