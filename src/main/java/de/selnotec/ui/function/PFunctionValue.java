package de.selnotec.ui.function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The value related with a function object. The value key is the hash string build by the parent function object value
 * objects.
 */
public class PFunctionValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** this field contains the function result of listed parent objects. */
	private Map<String, PParentFunction> parentfunctions;

	/** this field contains all value objects of this function */
	private List<PValueObject> valueobjects;

	/**
	 * A null vo becomes an empty list. parentfunctions must not be null. Entries are keyed by
	 * name, and a later duplicate name replaces an earlier one.
	 */
	public PFunctionValue(List<PValueObject> vo, List<PParentFunction> parentfunctions)
	{
		this.valueobjects = vo;

		if (this.valueobjects == null)
		{
			this.valueobjects = new ArrayList<PValueObject>();
		}

		this.parentfunctions = new HashMap<String, PParentFunction>();

		for (PParentFunction pf : parentfunctions)
		{
			this.parentfunctions.put(pf.getName(), pf);
		}
	}

	// dient nur der Serialisierung
	public PFunctionValue()
	{
		this.valueobjects = new ArrayList<PValueObject>();
		this.parentfunctions = new HashMap<String, PParentFunction>();
	}

	/**
	 * Live key view of the internal map.
	 */
	public Set<String> getWParentFunctionNames()
	{
		return this.parentfunctions.keySet();
	}

	/**
	 * Throws for a null, empty or unknown name instead of returning null.
	 */
	public PParentFunction getWParentFunction(String functionname)
	{
		if (functionname == null || functionname.length() <= 0)
		{
			throw new RuntimeException("Missing parent function name.");
		}
		else
		{
			PParentFunction parentfunction = this.parentfunctions.get(functionname);

			if (parentfunction == null)
			{
				throw new RuntimeException("Parent function '" + functionname + "' not found.");
			}
			else
			{
				return parentfunction;
			}
		}
	}

	/**
	 * Returns the internal list, so changes reach the cached value.
	 */
	public List<PValueObject> getWValueObjects()
	{
		return this.valueobjects;
	}

	/* -- some methods for serialization -- */

	public Map<String, PParentFunction> getWParentFunctions()
	{
		return this.parentfunctions;
	}

}
