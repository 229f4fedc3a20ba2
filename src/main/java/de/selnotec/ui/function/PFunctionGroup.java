/*
 * Links selection components into a dependency tree in which each function's list comes from the
 * function cache. The cache lookup is keyed by the current selections or default keys of the
 * function's parents. The constructor validates the client functions and wraps each one. It then
 * links parents to children by SQL name, settles the modes and fills the lists by asking the
 * leaves, which compute their parents first. A selection change flows down to all sub functions,
 * and the update methods reload lists while trying to keep the current selections.
 */
package de.selnotec.ui.function;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.HandlerRegistration;

import de.selnotec.ui.interfaces.FunctionChangeHandler;
import de.selnotec.ui.interfaces.FunctionComponent;
import de.selnotec.ui.resources.CommonStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A function group is a group who collaborates the functions and where the functionComponents. This class has a set of
 * functions which contain the SQL function name and the listbox. Additionally it has a reference to the function cache
 * where all functions are stored on client side. Moreover, a function group has a mode which calculates some
 * exceptional functions.
 * 
 */
public class PFunctionGroup
{
	/**
	 * A mandatory function in this mode starts with nothing selected.
	 */
	public static final int INITIAL_NONE_SELECTED = 0;

	/**
	 * A mandatory function in this mode starts on its first entry, unless a default key matches
	 * another one.
	 */
	public static final int INITIAL_FIRST_SELECTED = 1;

	private CommonStrings commonStrings = GWT.create(CommonStrings.class);

	protected ServerFunction[] functions;

	protected PFunctionCache functionCache;

	protected int groupMode;

	public PFunctionGroup(PFunctionCache cache, PClientFunction[] functs, int mode)
	{
		if (functs == null || functs.length == 0)
		{
			throw new NullPointerException();
		}

		this.groupMode = mode;

		this.functionCache = cache;

		// check if every function has a combo box
		// check if one combo box ist not listed twice
		FunctionComponent functionComponent;
		// Each function needs a SQL name and either a component or a default key, and one
		// component object, compared by identity, may serve only one function.
		for (int i = 0; i < functs.length; i++)
		{
			if (functs[i].getSQLFunction() == null)
			{
				throw new RuntimeException(this.commonStrings.internalException("sql function at index " + i
					+ " is null!"));
			}

			functionComponent = functs[i].getFunctionComponent();
			if (functionComponent == null && functs[i].getDefaultKey() == null)
			{
				throw new RuntimeException(this.commonStrings.internalException("combobox and default key at index "
					+ i + " are null!"));
			}

			if (functionComponent != null)
			{
				for (int j = i + 1; j < functs.length; j++)
				{
					if (functs[j] != null && functionComponent == functs[j].getFunctionComponent())
					{
						throw new RuntimeException(this.commonStrings
							.internalException("use of one combobox for several functions! " + i + " , " + j));
					}
				}
			}
		}

		// fill functions
		this.functions = new ServerFunction[functs.length];

		for (int i = 0; i < functs.length; i++)
		{
			// A name for which the cache holds no parent set makes the ServerFunction constructor
			// throw.
			this.functions[i] = new ServerFunction(functs[i], this.functionCache
				.getParentFunctions(functs[i].getSQLFunction()));
		}

		// prepare functions: create relations and check if function has parents
		for (ServerFunction element : this.functions)
		{
			// Linking needs all ServerFunctions to exist, since each resolves its parent names
			// against the whole array and marks those parents as non-leaf; leaf flags are final
			// only after this loop.
			element.initParentFunctions(this.functions);
		}

		// check groups functions
		for (ServerFunction element : this.functions)
		{
			if (element.isLeaf())
			{
				// Called for its side effect: it walks up the ancestors and writes any downgrade
				// of the mode into the fields. This must happen before getValue, which reads the
				// field directly.
				element.getFunctionMode();
			}
		}

		// init initial functions
		for (ServerFunction element : this.functions)
		{
			if (element.isLeaf())
			{
				// A leaf's getValue first computes each parent that has a component, so asking the
				// leaves fills those parents too.
				element.getValue();
			}
		}
	}

	public void setKey(String function, PFunctionKey key)
	{
		if (function == null)
		{
			return;
		}

		for (ServerFunction funct : this.functions)
		{
			// the key value has to be saved for further processes
			if (function.equals(funct.getSQLFunctionName()))
			{
				// The temporary key outranks the default key on the next recompute; reset only
				// drops the cached list, so nothing is redrawn until getValue runs again.
				funct.setTempDefaultKey(key);
				funct.reset();
			}
		}
	}

	public void setDefaultKey(String function, PFunctionKey key)
	{
		if (function == null)
		{
			return;
		}

		for (ServerFunction funct : this.functions)
		{
			// the key value has to be saved for futher processes
			if (function.equals(funct.getSQLFunctionName()))
			{
				// The cached list is kept, so the new default matters only at the next recompute.
				funct.setDefaultKey(key);
			}
		}
	}

	public void updateFunctions()
	{
		// set previous selected keys as default keys
		boolean[] wasnull = new boolean[this.functions.length];

		for (int i = 0; i < this.functions.length; i++)
		{
			// A function with a component and no temporary key stores its current selection as the
			// temporary key. The reloaded list then selects the same key again if it still holds
			// it. wasnull marks the keys set here.
			if (this.functions[i].getTempDefaultKey() == null && this.functions[i].getFunctionComponent() != null)
			{
				PValueObject val = this.functions[i].getValue();
				if (val != null)
				{
					this.functions[i].setTempDefaultKey(val.getKey());
					wasnull[i] = true;
				}
			}

			this.functions[i].reset();
		}

		// calculate initial values
		for (ServerFunction element : this.functions)
		{
			if (element.isLeaf())
			{
				element.getValue();
			}
		}

		// reset the temporary default keys that were set above
		for (int i = 0; i < wasnull.length; i++)
		{
			// Only keys stored above are cleared; keys set through setKey stay in force.
			if (wasnull[i])
			{
				this.functions[i].setTempDefaultKey(null);
			}
		}
	}

	public void updateFunctions(String function)
	{
		if (function == null)
		{
			return;
		}

		Set<ServerFunction> sfs = new HashSet<ServerFunction>();

		for (ServerFunction f : this.functions)
		{
			if (function.equals(f.getSQLFunctionName()))
			{
				sfs.add(f);
			}
		}

		if (sfs.size() <= 0)
		{
			return;
		}

		List<ServerFunction> updatefunctions = new LinkedList<ServerFunction>();

		updatefunctions.addAll(sfs);

		for (ServerFunction sf : sfs)
		{
			// Adds all transitive sub functions, skipping names already listed, so everything that
			// depends on the named function is reset.
			distinctSubFunctions(updatefunctions, sf);
		}

		// set previous selected keys as default keys
		boolean[] wasnull = new boolean[updatefunctions.size()];

		int i = 0;

		for (ServerFunction sf : updatefunctions)
		{
			if (sf.getTempDefaultKey() == null && sf.getFunctionComponent() != null)
			{
				PValueObject val = sf.getValue();
				if (val != null)
				{
					sf.setTempDefaultKey(val.getKey());
					wasnull[i] = true;
				}
			}

			sf.reset();

			i++;
		}

		// calculate initial values
		for (ServerFunction sf : updatefunctions)
		{
			// Only leaves are asked; they pull in reset ancestors through getValue, while
			// functions outside the list keep their cached values.
			if (sf.isLeaf())
			{
				sf.getValue();
			}
		}

		// reset the temporary default keys that were set above
		i = 0;
		for (ServerFunction sf : updatefunctions)
		{
			if (wasnull[i])
			{
				sf.setTempDefaultKey(null);
			}

			i++;
		}

	}

	/**
	 * Depth-first walk in which a sub function already listed by name is not added again, but its
	 * own subs are still visited.
	 */
	private void distinctSubFunctions(List<ServerFunction> list, ServerFunction sf)
	{
		List<ServerFunction> subs = sf.getSubFunctions();

		for (ServerFunction subsf : subs)
		{
			String name = subsf.getSQLFunctionName();

			Iterator<ServerFunction> check = list.iterator();

			ServerFunction checkfs;

			boolean found = false;

			while (check.hasNext() && !found)
			{
				checkfs = check.next();

				found = checkfs.getSQLFunctionName().equals(name);
			}

			// add only if not yet in the list
			if (!found)
			{
				list.add(subsf);
			}

			distinctSubFunctions(list, subsf);
		}
	}

	public void resetFunctions()
	{
		// With temporary keys cleared, each recomputed list falls back to the default key or the
		// mode rule.
		for (ServerFunction element : this.functions)
		{
			element.setTempDefaultKey(null);
			element.reset();
		}

		for (ServerFunction element : this.functions)
		{
			if (element.isLeaf())
			{
				element.getValue();
			}
		}
	}

	public void releaseFuntions()
	{
		for (ServerFunction element : this.functions)
		{
			// Removes the handlers registered in the ServerFunction constructor, so component
			// changes no longer reach sub functions.
			element.removeListeners();
		}
	}

	/**
	 * This class is an extension of the normal client function. Additionally, on this function object has already be
	 * verified an the relations to other functions are initialized. These functions are combi functions of a normal sql
	 * function and a choice box.
	 * 
	 * 
	 */
	private class ServerFunction implements FunctionChangeHandler
	{
		/**
		 * Null entry that heads the list of a non-mandatory function and is the selection when
		 * nothing is chosen.
		 */
		private PValueObject nullValue = new PValueObject(null, "", null);

		private String sqlFunctionName;

		private Set<String> parentFunctionNames;

		/**
		 * Filled by initParentFunctions in the iteration order of the name set; stays null without
		 * parents.
		 */
		private ServerFunction[] parentFunctions;

		private List<ServerFunction> subFunctions = new ArrayList<ServerFunction>();

		private FunctionComponent functionComponent;

		/**
		 * Cleared once another function in the group names this one as a parent.
		 */
		private boolean leaf = true;

		private List<PValueObject> values;

		private PValueObject selectedValue;

		private PFunctionKey tempDefaultKey;

		private PFunctionKey defaultKey;

		private boolean mandatory;

		private int functionMode;

		private HandlerRegistration handlerRegistration;

		private ServerFunction(PClientFunction func, Set<String> parents)
		{
			if (func == null)
			{
				throw new NullPointerException();
			}

			// The group mode applies unless the client function brings a mode of zero or more.
			this.functionMode = PFunctionGroup.this.groupMode;

			this.functionComponent = func.getFunctionComponent();
			this.sqlFunctionName = func.getSQLFunction();
			this.defaultKey = func.getDefaultKey();
			this.mandatory = func.isMandatory();

			// get parents
			this.parentFunctionNames = parents;

			// A null set means the cache knows no parents for this name; an empty set means no
			// parents.
			if (this.parentFunctionNames == null)
			{
				throw new RuntimeException("sql function not found: " + this.sqlFunctionName);
			}

			if (func.getFunctionMode() >= 0)
			{
				this.functionMode = func.getFunctionMode();
			}

			if (this.functionComponent != null)
			{
				this.functionComponent.setMandatory(this.mandatory);
			}

			if (this.functionComponent == null && this.defaultKey == null)
			{
				// no combo and no default
				throw new NullPointerException();
			}

			if (this.functionComponent != null)
			{
				this.handlerRegistration = this.functionComponent.addSelectionChangeHandler(this);
			}
		}

		public void addSubFunction(ServerFunction func)
		{
			this.subFunctions.add(func);
		}

		public String getSQLFunctionName()
		{
			return this.sqlFunctionName;
		}

		/**
		 * Turns first-selected into none if any parent with a component is not first-selected,
		 * checked up the tree. For example, a child whose parent is in none mode becomes none, and
		 * stays so because the field is overwritten.
		 */
		public int getFunctionMode()
		{
			if (this.functionMode == PFunctionGroup.INITIAL_FIRST_SELECTED && this.parentFunctions != null)
			{
				for (int i = 0; i < this.parentFunctions.length
					&& this.functionMode == PFunctionGroup.INITIAL_FIRST_SELECTED; i++)
				{
					if (this.parentFunctions[i].getFunctionComponent() != null
						&& this.parentFunctions[i].getFunctionMode() != PFunctionGroup.INITIAL_FIRST_SELECTED)
					{
						this.functionMode = PFunctionGroup.INITIAL_NONE_SELECTED;
					}
				}
			}

			return this.functionMode;
		}

		/**
		 * Every parent name must match a group function, else this throws; with a shared name, the
		 * first match in the array is taken.
		 */
		public void initParentFunctions(ServerFunction[] allfunctions)
		{
			if (allfunctions == null)
			{
				allfunctions = new ServerFunction[0];
			}

			if (this.parentFunctionNames != null && this.parentFunctionNames.size() > 0)
			{
				this.parentFunctions = new ServerFunction[this.parentFunctionNames.size()];

				// init parent functions array
				int index = 0;

				for (String name : this.parentFunctionNames)
				{
					// search for parent functions
					for (int i = 0; i < allfunctions.length && this.parentFunctions[index] == null; i++)
					{
						if (name.equals(allfunctions[i].getSQLFunctionName()))
						{
							this.parentFunctions[index] = allfunctions[i];
							this.parentFunctions[index].setLeaf(false);
							this.parentFunctions[index].addSubFunction(this);
						}
					}

					// if one parent function is missing then throw parent
					// function missing exception
					if (this.parentFunctions[index] == null)
					{
						throw new RuntimeException("parent function '" + name + "' of function '" + "'"
							+ this.sqlFunctionName + "' is missing in group!");
					}

					index++;
				}
			}
		}

		public void removeListeners()
		{
			if (this.handlerRegistration != null)
			{
				this.handlerRegistration.removeHandler();
			}
		}

		public List<ServerFunction> getSubFunctions()
		{
			return this.subFunctions;
		}

		public void setTempDefaultKey(PFunctionKey key)
		{
			this.tempDefaultKey = key;
		}

		public PFunctionKey getTempDefaultKey()
		{
			return this.tempDefaultKey;
		}

		public void setDefaultKey(PFunctionKey key)
		{
			this.defaultKey = key;
		}

		public PFunctionKey getDefaultKey()
		{
			return this.defaultKey;
		}

		public void setLeaf(boolean flag)
		{
			this.leaf = flag;
		}

		public boolean isLeaf()
		{
			return this.leaf;
		}

		public FunctionComponent getFunctionComponent()
		{
			return this.functionComponent;
		}

		public void reset()
		{
			this.values = null;
			this.selectedValue = null;
		}

		/**
		 * With a list present, the cached selection is returned; otherwise the list is built from
		 * the parents' keys and a selection is chosen.
		 */
		public PValueObject getValue()
		{
			if (this.values == null)
			{
				Map<String, PFunctionKey> params = null;

				boolean defined = true;

				if (this.parentFunctions != null && this.parentFunctions.length > 0)
				{
					params = new HashMap<String, PFunctionKey>();
					PFunctionKey key;

					for (ServerFunction parentFunction : this.parentFunctions)
					{
						key = null;

						// A parent with a component gives the key of its selection, computed first
						// if needed, and one without gives its default key. Any null key skips the
						// cache lookup.
						if (parentFunction.getFunctionComponent() != null)
						{
							PValueObject val = parentFunction.getValue();

							key = val.getKey();

							if (key == null)
							{
								defined = false;
							}
						}
						else
						{
							key = parentFunction.getDefaultKey();

							if (key == null)
							{
								defined = false;
							}
						}

						if (defined)
						{
							params.put(parentFunction.getSQLFunctionName(), key);
						}
					}
				}

				if (defined)
				{
					// Without parents params stays null and the cache uses the empty hash; a key
					// combination it lacks yields null.
					PFunctionValue funcvalue =
						PFunctionGroup.this.functionCache.executeSQLFunction(this.sqlFunctionName, params);

					if (funcvalue != null)
					{
						this.values = new ArrayList<PValueObject>();

						if (!this.mandatory)
						{
							this.values.add(this.nullValue);
						}

						for (PValueObject vo : funcvalue.getWValueObjects())
						{
							this.values.add(vo);
						}
					}
					else
					{
						// can't find this function (parent missing or parent
						// selection is null).
						this.values = new ArrayList<PValueObject>();

						if (!this.mandatory)
						{
							this.values.add(this.nullValue);
						}
					}
				}
				else
				{
					this.values = new ArrayList<PValueObject>();

					if (!this.mandatory)
					{
						this.values.add(this.nullValue);
					}
				}

				int index;

				// A non-mandatory list starts on its null entry; a mandatory one starts on its
				// first entry only in first-selected mode, else at -1.
				if (this.mandatory)
				{
					if (this.functionMode == PFunctionGroup.INITIAL_FIRST_SELECTED)
					{
						index = 0;
					}
					else
					{
						index = -1;
					}
				}
				else
				{
					index = 0; // null
				}

				if (this.values.size() > 0)
				{
					if (index >= 0)
					{
						this.selectedValue = this.values.get(index);
					}
					else
					{
						this.selectedValue = this.nullValue;
					}

					PFunctionKey defkey;

					if (this.tempDefaultKey != null)
					{
						defkey = this.tempDefaultKey;
					}
					else
					{
						defkey = this.defaultKey;
					}

					if (defkey != null)
					{
						// try to find default key
						PValueObject obj;

						// The first entry whose raw key value equals the default's wins. For
						// example, [null entry, key 3, key 5] with default 5 gives index 2.
						// Integer 5 does not match String "5".
						for (int i = 0; i < this.values.size(); i++)
						{

							obj = this.values.get(i);

							if (obj.getKey() != null && obj.getKey().getKeyValue() != null
								&& obj.getKey().getKeyValue().equals(defkey.getKeyValue()))
							{
								this.selectedValue = obj;
								index = i;
								break;
							}
						}
					}
				}
				else
				{
					this.selectedValue = this.nullValue;
					index = -1;
				}

				if (this.functionComponent != null)
				{
					this.functionComponent.setItems(this.values);
					this.functionComponent.setSelectedIndex(index);
				}
			}

			return this.selectedValue;
		}

		/**
		 * Recomputes this list and then each sub function's, recursively, so new keys reach all
		 * descendants.
		 */
		public void update()
		{
			this.values = null;
			this.selectedValue = null;
			getValue(); // force function reload and forward event on sub
						// functions
			for (int i = 0; i < this.subFunctions.size(); i++)
			{
				this.subFunctions.get(i).update();
			}
		}

		@Override
		public void selectedValueChanged()
		{
			// The cached list is kept, so sub functions reading this function's value get the new
			// key when they update.
			PValueObject val = this.functionComponent.getSelectedItem();
			if (val != null)
			{
				this.selectedValue = val;

				for (int i = 0; i < this.subFunctions.size(); i++)
				{
					this.subFunctions.get(i).update();
				}
			}
		}

	}
}
