/*
 * Holds the setup of one function in a group: its SQL function name, an optional selection
 * component, a default key, whether a choice is mandatory, and a start mode. If a default key is
 * present, the mode becomes -1, which PFunctionGroup reads as "use the group mode".
 */
package de.selnotec.ui.function;

import de.selnotec.ui.interfaces.FunctionComponent;

public class PClientFunction
{
	private String sqlFunction;

	private FunctionComponent functionListBox;

	private PFunctionKey defaultKey;

	private boolean mandatory;

	private int functionMode = -1;

	public PClientFunction(String sqlfunction, PFunctionKey key, boolean mand, int mode)
	{
		if (sqlfunction == null || key == null)
		{
			throw new NullPointerException();
		}

		this.sqlFunction = sqlfunction;
		this.functionListBox = null;
		this.defaultKey = key;
		this.mandatory = mand;
		this.functionMode = mode;

		// The first constructor rejects a null key, so here the mode passed in is always replaced
		// by -1.
		if (this.defaultKey != null)
		{
			this.functionMode = -1;
		}
	}

	public PClientFunction(String sqlfunction, FunctionComponent functionListBox, PFunctionKey key, boolean mand,
		int mode)
	{
		this.sqlFunction = sqlfunction;
		this.functionListBox = functionListBox;
		this.defaultKey = key;
		this.mandatory = mand;
		this.functionMode = mode;

		if (this.defaultKey != null)
		{
			this.functionMode = -1;
		}
	}

	public String getSQLFunction()
	{
		return this.sqlFunction;
	}

	public FunctionComponent getFunctionComponent()
	{
		return this.functionListBox;
	}

	public PFunctionKey getDefaultKey()
	{
		return this.defaultKey;
	}

	public boolean isMandatory()
	{
		return this.mandatory;
	}

	public int getFunctionMode()
	{
		return this.functionMode;
	}
}
