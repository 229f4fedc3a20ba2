package de.selnotec.ui.components;

import de.selnotec.ui.interfaces.PValidatable;

import java.util.ArrayList;

/**
 * <p>A group of validatables which can be quired for their state including their 
 * error description. <p>
 */
public class PValidatableGroup {
    /** the wrapped validatables */
    private ArrayList<PValidatable> validatables = new ArrayList<PValidatable>();

    /** 
     * adds a validatable to this group
     * @param validatable The validatable to add
     */
    public void addValidatable(PValidatable validatable) {
        // Duplicates are allowed. A validatable added twice contributes its descriptions twice.
        validatables.add(validatable);
    }

    /** 
     * checks if all added validatables are valid
     * @return true if all added validatables are valid otherwise false
     */
    public boolean isValid() {
        // The loop stops at the first invalid member. An empty group is valid.
        for (int i = 0; i < validatables.size(); i++) {
            PValidatable validatable = validatables.get(i);
            if (!validatable.isValid()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * checks for all added invalid validatables and returns
     * all their invalid component descriptions. This method
     * returns an empty list if there are no invalid validatables.
     * @return all their invalid component descriptions. This method
     * returns an empty list if all added validatables are valid.
     */
    public ArrayList<String> getInvalidComponentDescriptions() {
        ArrayList<String> invalidValidatableDescriptions = new ArrayList<String>();
        for (int i = 0; i < validatables.size(); i++) {
            PValidatable validatable = validatables.get(i);
            // Members are asked for descriptions only when they are invalid, and the results keep
            // the order in which members were added.
            if (!validatable.isValid()) {
                // A null description list is skipped. The list is fetched a second time for
                // addAll.
                if (validatable.getInvalidComponentDescriptions() != null) {
                    invalidValidatableDescriptions.addAll(validatable.getInvalidComponentDescriptions());
                }
            }
        }
        return invalidValidatableDescriptions;
    }
}
