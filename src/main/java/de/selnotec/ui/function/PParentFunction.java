package de.selnotec.ui.function;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class presents a function or SQL statement with one output object. This function can have an undefined set of
 * input objects.
 */
public class PParentFunction implements Serializable
{

	private static final long serialVersionUID = 1L;

	/** Name of this function. */
	private String name;

	/** The key of this function object. */
	private PFunctionKey key;

	/**
	 * This set of parent functions are the list of sets which has influence to this function. The parents building a
	 * kind of composite primary key.
	 */
	private Map<String, PParentFunction> parents;

	/**
	 * Name and key stay null; the parent map starts empty.
	 */
	public PParentFunction()
	{
		this.parents = new HashMap<String, PParentFunction>();
	}

	/**
	 * parentfunctions must not be null; a duplicate name replaces the earlier entry.
	 */
	public PParentFunction(String name, PFunctionKey key, List<PParentFunction> parentfunctions)
	{
		this.name = name;
		this.key = key;

		this.parents = new HashMap<String, PParentFunction>();

		for (PParentFunction pf : parentfunctions)
		{
			this.parents.put(pf.getName(), pf);
		}
	}

	/**
	 * Returns the PFunctionKey, typed as Object.
	 */
	public Object getKey()
	{
		return this.key;
	}

	public String getName()
	{
		return this.name;
	}

	public Map<String, PParentFunction> getWParentFunctions()
	{
		return this.parents;
	}

	public Set<String> getParentFunctionNames()
	{
		return this.parents.keySet();
	}

	public PParentFunction getParentFunction(String functionname)
	{
		if (functionname != null && functionname.length() <= 0)
		{
		}

		// A null or unknown name finds nothing and throws below.
		PParentFunction parent = this.parents.get(functionname);

		if (parent == null)
		{
			throw new RuntimeException("Function '" + functionname + "' cannot be found.");
		}
		else
		{
			return parent;
		}
	}
}
