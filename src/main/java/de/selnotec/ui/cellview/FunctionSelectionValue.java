/*
 * Holds a function key and whether the selection cell offers a drop-down; any given key is wrapped
 * in a new PFunctionKey, and editability defaults to true.
 */
package de.selnotec.ui.cellview;

import de.selnotec.ui.function.PFunctionKey;

public class FunctionSelectionValue {

	private PFunctionKey key;
	private boolean isEditable = true;

	public FunctionSelectionValue(Object key) {
		this(key, true);
	}

	public FunctionSelectionValue(Object key, boolean isEditable) {
		this.key = new PFunctionKey(key);
		this.isEditable = isEditable;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public PFunctionKey getKey() {
		return key;
	}

	public void setKey(PFunctionKey key) {
		this.key = key;
	}

}
