// Stand-in for the JACOB bridge's Variant: no COM here, so it holds a plain Java value.
package com.jacob.com;

public class Variant
{
	private final Object value;

	public Variant(Object value)
	{
		this.value = value;
	}

	Object value()
	{
		return value;
	}

	public int getInt()
	{
		return ((Number) value).intValue();
	}

	public double getDouble()
	{
		return ((Number) value).doubleValue();
	}

	public boolean getBoolean()
	{
		return (Boolean) value;
	}

	public String getString()
	{
		return (String) value;
	}

	public Dispatch toDispatch()
	{
		return value instanceof Dispatch ? (Dispatch) value : new Dispatch(value);
	}
}
