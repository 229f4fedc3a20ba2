package de.selnotec.ui.function;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Function class is a wrapper for all cached functions. It contains for each key hash a value list and a parents list
 * if it exists.
 */
public class PFunction implements Serializable
{

	/**
	 * PFunctionCache.executeSQLFunction reads parents and values without null checks, so both must
	 * be set on every cached function.
	 */
	private static final long serialVersionUID = 1L;

	/** this field lists all parent functions of one sql function. */
	public Set<String> parents;

	/** this field contains for all function keys (=hash of key objects) a value list. */
	public Map<String, PFunctionValue> values;

	/** this field contains for all available function key combination one entry. */
	public Set<PFunctionKey> keys;

}
