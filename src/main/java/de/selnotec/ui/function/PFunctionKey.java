/*
 * Wraps a function key that is null, an Integer or a String, tagged with its type. Only those two
 * value types are recorded. Equality and hash depend on type and value, and PFunctionCache appends
 * this hash to parent names when it builds lookup keys.
 */
package de.selnotec.ui.function;

import java.io.Serializable;

public class PFunctionKey implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum KeyType
	{
		NULL, INTEGER, STRING
	};

	private KeyType keyType;

	private Integer keyIntegerValue;

	private String keyStringValue;

	public PFunctionKey()
	{
	}

	public PFunctionKey(Object value)
	{
		if (value == null)
		{
			keyType = KeyType.NULL;
		}
		else if (value instanceof Integer)
		{
			keyType = KeyType.INTEGER;
			keyIntegerValue = (Integer) value;
		}
		else if (value instanceof String)
		{
			keyType = KeyType.STRING;
			keyStringValue = (String) value;
		}
	}

	public Object getKeyValue()
	{
		if (keyType.equals(KeyType.INTEGER))
		{
			return keyIntegerValue;
		}
		if (keyType.equals(KeyType.STRING))
		{
			return keyStringValue;
		}
		return null;
	}

	@Override
	public int hashCode()
	{
		// A NULL key hashes to -1, while an Integer or String key returns its value's hash, so
		// Integer 5 yields 5.
		if (keyType.equals(KeyType.INTEGER))
		{
			return keyIntegerValue.hashCode();
		}
		if (keyType.equals(KeyType.STRING))
		{
			return keyStringValue.hashCode();
		}

		return -1;
	}

	KeyType getKeyType()
	{
		return keyType;
	}

	@Override
	public boolean equals(Object o)
	{
		PFunctionKey otherKey = (PFunctionKey) o;

		// Keys of different types never match, while two NULL keys are equal.
		if (!otherKey.getKeyType().equals(keyType))
		{
			return false;
		}

		if (keyType.equals(KeyType.INTEGER))
		{
			return (keyIntegerValue == null && otherKey.getKeyValue() == null)
				|| (keyIntegerValue != null && otherKey.getKeyValue() != null && keyIntegerValue.equals(otherKey
					.getKeyValue()));
		}

		if (keyType.equals(KeyType.STRING))
		{
			return (keyStringValue == null && otherKey.getKeyValue() == null)
				|| (keyStringValue != null && otherKey.getKeyValue() != null && keyStringValue.equals(otherKey
					.getKeyValue()));
		}

		return true; // null equals null!
	}
}
