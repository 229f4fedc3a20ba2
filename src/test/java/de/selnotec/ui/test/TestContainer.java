/*
 * Keeps field values and constraints in two maps keyed by field name, and set writes both
 * together. An unknown field name gives null from either getter, and toString shows the "name"
 * value, or "null" when it is absent.
 */
package de.selnotec.ui.test;

import de.selnotec.sharedcontainer.interfaces.FieldConstraints;
import de.selnotec.sharedcontainer.interfaces.PContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * A PContainer as a caller implements it: fields with values and constraints.
 */
public class TestContainer implements PContainer {

	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, FieldConstraints> constraints = new HashMap<String, FieldConstraints>();

	/** A container with one String field "name". */
	public TestContainer(String name) {
		set("name", name, new TestConstraints(String.class));
	}

	public TestContainer set(String field, Object value, FieldConstraints fieldConstraints) {
		values.put(field, value);
		constraints.put(field, fieldConstraints);
		// Returning this lets calls to set be chained on a new container.
		return this;
	}

	public Object getValue(String fieldName) { return values.get(fieldName); }
	public FieldConstraints getConstraints(String fieldName) { return constraints.get(fieldName); }

	@Override
	public String toString() { return String.valueOf(values.get("name")); }
}
