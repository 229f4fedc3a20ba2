package de.selnotec.ui.components;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.function.PValueObject;
import de.selnotec.ui.interfaces.FunctionChangeHandler;
import de.selnotec.ui.interfaces.FunctionComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PValueListBox is a dropdown list box component displaying an array of values.
 */
public class PValueListBox extends PListBox implements FunctionComponent {
    /** the current list of items for panel selection */
    private List<PValueObject> valueItems = new ArrayList<PValueObject>();

    /** the current list of handlers for selecting panel */
    private List<FunctionChangeHandler> changeHandlers = new ArrayList<FunctionChangeHandler>();

    public PValueListBox() {
        this(null);
    }

    /**
     * Creates an empty dropdown box.
     */
    public PValueListBox(String componentDescription) {
        super(componentDescription);
    }

    /**
     * Clears the array of items for this component
     */
    private void clear() {
        // Only the backing value list is emptied here; the displayed list items are replaced by
        // setItems.
        valueItems.clear();
    }

    public HandlerRegistration addSelectionChangeHandler(final FunctionChangeHandler changeHandler) {
        if (changeHandler != null) {
            changeHandlers.add(changeHandler);
        }
        return new HandlerRegistration() {
            public void removeHandler() {
                changeHandlers.remove(changeHandler);
            }
        };
    }

    /**
     * sets an array of items for panel selection. Items without a description
     * are skipped. The key value of an item is used as the list box value, or
     * its description if there is no key value.
     * 
     * @param items
     *            a list of value objects
     */
    public void setItems(List<PValueObject> items) {
        valueItems.clear();
        clear();
        List<PListBoxItem> listItems = new ArrayList<PListBoxItem>();
        if (items != null) {
            Iterator<PValueObject> iterator = items.iterator();
            while (iterator.hasNext()) {
                PValueObject value = iterator.next();
                // Skipped entries go into neither list, which keeps valueItems index-aligned with
                // the displayed items. getSelectedItem relies on that alignment.
                if ((value != null) && (value.getDescription() != null)) {
                    valueItems.add(value);
                    // Example: a key value of 42 becomes the list box value; with no key value,
                    // the description is used as the value.
                    listItems.add(new PListBoxItem(value.getDescription(), 
                            ((value.getKey() != null) && (value.getKey().getKeyValue() != null)) ? value.getKey().getKeyValue() : value.getDescription()));
                }
            }
        }
        // The superclass method has to be called because this class's own setListItems throws.
        super.setListItems(listItems);
    }

    public List<PValueObject> getValueObjects() {
        // This returns the internal list itself, so changes made by a caller also affect
        // getSelectedItem.
        return valueItems;
    }

    /**
     * not supported by this component, use {@link #setItems(List)} instead.
     * 
     * @param items
     *            ignored
     */
    public void setListItems(List<PListBoxItem> items) {
        // List items set directly would have no matching value objects and would break the index
        // alignment with valueItems.
        throw new UnsupportedOperationException(
                "setListItems is not supported by this panel use setItems(List<PValueObject> items) instead");
    }

    /** not supported by this component, use {@link #getSelectedItem()} instead. */
    public PListBoxItem getSelectedListItem() {
        throw new UnsupportedOperationException(
                "getSelectedListItem is not supported by this panel use getSelectedItem() instead");
    }

    public void setSelectedIndex(int i) {
        super.setSelectedIndex(i);
        // Every call notifies every handler, even when the index has not changed or is -1.
        for (FunctionChangeHandler changeHandler : changeHandlers) {
            changeHandler.selectedValueChanged();
        }
    }

    /**
     * returns the selected panel object of this list box.
     * 
     * @return the selected panels object or null if there is no selected panel
     *         object
     * 
     */
    public PValueObject getSelectedItem() {
        if (getSelectedIndex() > -1) {
            // The selected index is used directly as an index into valueItems; this is safe only
            // while both lists stay aligned.
            return valueItems.get(getSelectedIndex());
        }
        return null;
    }

    public Object getSelectedKeyValue() {
        // Returns null when nothing is selected or when the selected item has no key.
        return (getSelectedItem() != null) && (getSelectedItem().getKey() != null) ? getSelectedItem().getKey().getKeyValue() : null;
    }

    public void setSelectedKeyValue(Object value) {
        if (value != null) {
            List<PValueObject> valueobjects = getValueObjects();
            if (valueobjects != null) {
                int foundindex = -1;
                // The first item whose key value equals the given value wins, and the search stops
                // there.
                for (int i = 0; (i < valueobjects.size()) && (foundindex < 0); i++) {
                    PValueObject val = valueobjects.get(i);
                    if (val != null) {
                        if (val.getKey() != null) {
                            if (val.getKey().getKeyValue() != null) {
                                if (val.getKey().getKeyValue().equals(value)) {
                                    foundindex = i;
                                }
                            }
                        }
                    }
                }
                // If nothing matches, the index stays -1, which clears the selection and still
                // notifies the handlers.
                setSelectedIndex(foundindex);
            }
        }
        else {
            // A null value clears the selection.
            setSelectedIndex(-1);
        }
    }

    public String getSelectedDescription() {
        return (getSelectedItem() != null) ? getSelectedItem().getDescription() : null;
    }

    public void reset() {
    }

    public Widget getWidget() {
        return this;
    }
}
