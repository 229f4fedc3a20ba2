package de.selnotec.ui.cellview;

import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SelectionModel;

import de.selnotec.sharedcontainer.interfaces.PContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A selection model that tracks selected items. Depending on the selection
 * mode, none, a single or multiple items can be selected. By default, objects
 * are identified by their instances. If the object instance do not remain
 * stable, i.e. not using strict equals, then a {@link ProvidesKey} must be
 * passed into the constructor to uniquely identify the objects.
 */
public class ContainerSelectionModel<A extends PContainer> extends SelectionModel.AbstractSelectionModel<A> {
	/**
	 * Keyed by getKey(container), which is the instance itself when no key provider was passed.
	 */
	private final HashMap<Object, A> selectedContainers;

	/**
	 * Pending changes keyed by the container object, not its key. A later change for the same
	 * object overwrites the earlier one. They are applied only in resolveSelectionChanges.
	 */
	private final HashMap<A, Boolean> selectionChanges;

	// we add the selectionMode to define how the selection behaviour is set
	private ContainerTable.SelectionMode selectionMode;

	public ContainerSelectionModel(ContainerTable.SelectionMode selectionMode) {
		this(null, selectionMode);
	}

	/**
	 * Constructs a ContainerSelectionModel with the given key provider.
	 * 
	 * @param keyProvider
	 *            an instance of {@link ProvidesKey}, or null if the object
	 *            instance should be used as the key
	 * @param selectionMode
	 *            defines the SelectionMode of the SelectionModel
	 */
	public ContainerSelectionModel(ProvidesKey<A> keyProvider, ContainerTable.SelectionMode selectionMode) {
		super(keyProvider);
		selectedContainers = new HashMap<Object, A>();
		selectionChanges = new HashMap<A, Boolean>();
		this.selectionMode = selectionMode;
	}

	/**
	 * @return a new list of the selected objects.
	 */
	public List<A> getSelectedContainers() {
		// Commit pre-existing changes to ensure that the events are fired
		// before
		// the user can modify the set.
		resolveSelectionChanges();
		return new ArrayList<A>(selectedContainers.values());
	}

	/**
	 * Unlike getSelectedContainers, this does not resolve pending changes first. With several
	 * selected it returns whichever entry the HashMap yields first.
	 */
	public A getSelectedContainer() {
		if (selectedContainers.values().isEmpty())
			return null;
		return selectedContainers.values().iterator().next();
	}

	/**
	 * Returns true if the specified item is in the set of objects which have
	 * been marked selected.
	 */
	@Override
	public boolean isSelected(A container) {
		// In NONE mode this is always false, even if containers were stored through
		// setListSelected.
		switch (selectionMode) {
		// in none selection mode always false
		case NONE:
			return false;
		default:
			resolveSelectionChanges();
			// Check whether the item is in the selection set.
			return selectedContainers.containsKey(getKey(container));
		}
	}

	/**
	 * Sets whether the specified container is selected. The selection state is
	 * not updated in none selection mode.
	 */
	@Override
	public void setSelected(A container, boolean selected) {
		// only set selection in single or multi selection mode
		switch (selectionMode) {
		// add the change to selectionChanges
		case MULTI:
			selectionChanges.put(container, selected);
			scheduleSelectionChangeEvent();
			break;
		// overwrite selectionChanges
		case SINGLE:
			// Queues deselection of every current entry first. The put below overrides that for
			// this container, for example A selected then setSelected(B, true) gives {A: false, B:
			// true}.
			clearSelection(false);
			selectionChanges.put(container, selected);
			scheduleSelectionChangeEvent();
			break;
		default:
			break;
		}
	}

	/**
	 * Ignores selectionMode, so even SINGLE or NONE mode can collect several selections this way.
	 */
	public void setListSelected(List<A> containers, boolean selected) {

		for (A container : containers) {
			selectionChanges.put(container, selected);
		}
		scheduleSelectionChangeEvent();
	}

	/**
	 * {@link #setSelected} does not change the selection directly, it changes
	 * {@link #selectionChanges}. So besides calling
	 * {@link #resolveSelectionChanges}, a scheduled event is cancelled.
	 */
	@Override
	protected void fireSelectionChangeEvent() {
		// Cancels the pending scheduled event so the change is not fired twice. The resolve call
		// below fires at most one event itself.
		if (isEventScheduled()) {
			setEventCancelled(true);
		}
		resolveSelectionChanges();
	}

	/**
	 * Applies the pending selection changes and fires a single event if
	 * anything changed.
	 */
	private void resolveSelectionChanges() {
		// check whether we have selection changes to be resolved
		if (selectionChanges.isEmpty())
			return;
		boolean changed = false;

		// get all elements for which the selection was changed
		for (Map.Entry<A, Boolean> entry : selectionChanges.entrySet()) {
			// get object and change
			A object = entry.getKey();
			boolean selected = entry.getValue();

			// Compare existing selection.
			Object key = getKey(object);
			A oldValue = selectedContainers.get(key);
			if (selected) {
				// Select objects that were previously unselected.
				if (oldValue != null && oldValue.equals(object))
					continue;
				selectedContainers.put(getKey(object), object);
				changed = true;
			} else {
				// Deselect objects that were previously selected.
				if (oldValue != null) {
					selectedContainers.remove(key);
					changed = true;
				}
			}
		}

		// Cleared after the loop, because removing entries while iterating would throw
		// ConcurrentModificationException. It is also cleared before firing, so handlers see only
		// resolved state.
		selectionChanges.clear();

		// only Fire SelectionChangeEvent if something really changed
		if (changed)
			SelectionChangeEvent.fire(this);
	}

	/**
	 * Marks all selected containers as deselected and drops the pending selections; the changes
	 * are resolved immediately if fireEvent is set.
	 */
	public void clearSelection(boolean fireEvent) {
		selectionChanges.clear();
		for (A container : selectedContainers.values()) {
			selectionChanges.put(container, false);
		}
		// With fireEvent false the deselection is only queued, and the containers stay selected
		// until the changes are resolved.
		if (fireEvent) {
			fireSelectionChangeEvent();
		}
	}
}
