package de.selnotec.ui.function;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * this class is a cache for all available functions. in this object are all functions included and their results if
 * they were executed. a function can have several parent functions. to calculate the values of a function you have to
 * provide all value objects of parents functions.
 * 
 */
public class PFunctionCache implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by SQL function name. It is null until it is passed in or the first put, and every
	 * reader treats null as empty.
	 */
	private Map<String, PFunction> cache;

	/**
	 * Parent name sets per function. PFunctionGroup builds its relations from these, not from
	 * PFunction.parents.
	 */
	private Map<String, Set<String>> parentWFunctions;

	public PFunctionCache()
	{
		//default
	}

	public PFunctionCache(Map<String, PFunction> cache, Map<String, Set<String>> parentWFunctions)
	{
		this.cache = cache;
		this.parentWFunctions = parentWFunctions;
	}

	/**
	 * this method gets function keys as parameters. it executes a function identified by the function name. If the
	 * result is already cached, the result will be returned. If not all parents have a value object as key parameter a
	 * error will be thrown!
	 * 
	 * @param function the function name
	 * @param valueObjects map sql function names and value objects which are used as parameters for the function
	 * 
	 * @return a function value with all value objects.
	 */
	public PFunctionValue executeSQLFunction(String function, Map<String, PFunctionKey> valueObjects)
	{
		// An empty cache gives null, but a name missing from a filled cache throws below.
		if (cache == null)
		{
			return null;
		}

		PFunction func = cache.get(function);

		if (func != null)
		{

			// check if all parents are given
			int valsize = 0;

			if (valueObjects != null)
			{
				valsize = valueObjects.size();
			}

			boolean mismatch = false;

			// The given names must match the parent set exactly, in count and content. For
			// example, parents {A,B} with {A,C} or {A} fails. A null or empty map only matches a
			// function without parents.
			if (func.parents.size() == valsize)
			{
				Iterator<String> it = func.parents.iterator();

				String name;

				while (it.hasNext() && !mismatch)
				{
					name = it.next();

					// valueObjects cannot be null here: a null map gives size 0, so either the
					// sizes differed or there are no parents to loop over.
					mismatch = !valueObjects.containsKey(name);
				}

			}
			else
			{
				mismatch = true;
			}

			if (mismatch)
			{
				// error
				StringBuffer buf = new StringBuffer();
				buf.append("cannot execute function '");
				buf.append(function);
				buf.append("'. the given value objects do not match with the parent functions. value objects: ");

				if (valueObjects != null)
				{
					Iterator<String> it = valueObjects.keySet().iterator();

					while (it.hasNext())
					{
						buf.append(it.next());

						if (it.hasNext())
						{
							buf.append(" / ");
						}
					}
				}

				buf.append(" parent functions: ");

				Iterator<String> it = func.parents.iterator();

				while (it.hasNext())
				{
					buf.append(it.next());

					if (it.hasNext())
					{
						buf.append(" / ");
					}
				}

				throw new RuntimeException(buf.toString());
			}

			// calculate hash of function value objects
			String hash = "";

			// Each entry becomes name plus the key's hashCode, then the entries are sorted and
			// joined. For example, {B: 7, A: "x"} gives "A120" and "B7", then "A120B7". A NULL key
			// adds -1. No parameters looks up the "" entry.
			if (valueObjects != null && valueObjects.size() > 0)
			{
				List<String> list = new LinkedList<String>();
				Object val;

				for (String key : valueObjects.keySet())
				{
					val = valueObjects.get(key);

					if (val instanceof PValueObject)
					{
						val = ((PValueObject) val).getKey();
					}

					list.add(key + val.hashCode());
				}

				hash = generateKeyHash(list);
			}

			// get valueobjects from the function result list
			return func.values.get(hash);
		}
		else
		{
			throw new RuntimeException("function is not in cache!");
		}
	}

	/**
	 * this method returns a function identified by the sql function name.
	 * 
	 * @param function (sql function name)
	 * 
	 * @return the PFunction object or null if not found
	 */
	public PFunction getWFunction(String function)
	{
		if (this.cache == null)
		{
			return null;
		}

		return this.cache.get(function);
	}

	/**
	 * this method adds a PFunction object in the internal cache
	 * 
	 * @param function (sql function name)
	 * @param wfunction (PFunction)
	 */
	public void putWFunction(String function, PFunction wfunction)
	{
		// Null arguments are ignored without error.
		if (function == null || wfunction == null)
		{
			return;
		}

		if (this.cache == null)
		{
			this.cache = new HashMap<String, PFunction>();
		}

		this.cache.put(function, wfunction);
	}

	/**
	 * this method checks if a function set is cached in local cache
	 * 
	 * @param function (sql function name)
	 */
	public boolean isCached(String function)
	{
		if (this.cache == null)
		{
			return false;
		}

		return this.cache.containsKey(function);
	}

	/**
	 * this method returns a set of all parent function names of one function.
	 * 
	 * @param function (sql function name)
	 * 
	 * @return a set of parent names or null if does not exists or not cached
	 */
	public Set<String> getParentFunctions(String function)
	{
		if (this.parentWFunctions == null)
		{
			return null;
		}

		return this.parentWFunctions.get(function);
	}

	/**
	 * this method puts a parent function set to an existing function name.
	 * 
	 * @param function (sql function name)
	 * @param parent (set of parent function names)
	 */
	public void putParentFunctions(String function, Set<String> parent)
	{
		// Null arguments are ignored without error.
		if (function == null || parent == null)
		{
			return;
		}

		if (this.parentWFunctions == null)
		{
			this.parentWFunctions = new HashMap<String, Set<String>>();
		}

		this.parentWFunctions.put(function, parent);
	}

	/**
	 * Getter for parent functions set. This method is used for serialization method.
	 */
	public Map<String, Set<String>> getParentFunctions()
	{
		return this.parentWFunctions;
	}

	/**
	 * Setter for parent functions set. This method is used for serialization method.
	 * 
	 * @param par
	 */
	public void setParentFunctions(Map<String, Set<String>> par)
	{
		this.parentWFunctions = par;
	}

	/**
	 * Getter for cache map. This method is used for serialization method.
	 */
	public Map<String, PFunction> getCache()
	{
		return this.cache;
	}

	/**
	 * Setter for cache map. This method is used for serialization method.
	 * 
	 * @param ca
	 */
	public void setCache(Map<String, PFunction> ca)
	{
		this.cache = ca;
	}

	/**
	 * This method helps to generate a function hash value by a list of strings. The list is sorted and all its
	 * elements are concatenated to the resulting key.
	 * 
	 * @param keylist list of used keys for hash generation
	 * 
	 * @return the created hash
	 */
	public static String generateKeyHash(List<String> keylist)
	{
		// Sorts the caller's list in place. Sorting makes the result independent of map iteration
		// order. The order is lexicographic, so "A10" comes before "A9".
		StringBuffer hash = new StringBuffer("");

		// sort
		Collections.sort(keylist);

		for (String s : keylist)
		{
			hash.append(s);
		}

		return hash.toString();
	}

}
