package de.selnotec.ui.components;

/**
 * An entry of a {@link PListBox}: the description shown and the key it stands for.
 */
public class PListBoxItem {

	private String description;
	private Object key;

	public PListBoxItem(String description, Object key) {
		this.description = description;
		this.key = key;
	}

	public String getDescription() {
		return description;
	}

	public Object getKey() {
		return key;
	}
}
