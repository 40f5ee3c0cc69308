// Stand-in for the JACOB bridge's Dispatch: no COM here, so a member is reached by reflection on
// the stand-in object behind it, a public field for a property, else a public method.
package com.jacob.com;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection on the wrapped object finds members: get reads a public field, else calls the method;
 * put sets fields only; call takes the first same-named method with that argument count.
 */
public class Dispatch
{
	private final Object object;

	protected Dispatch(Object object)
	{
		this.object = object;
	}

	public static Variant call(Dispatch d, String name, Object... args)
	{
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++)
		{
			values[i] = args[i] instanceof Variant ? ((Variant) args[i]).value() : args[i];
		}
		for (Method m : d.object.getClass().getMethods())
		{
			if (m.getName().equals(name) && m.getParameterCount() == values.length)
			{
				try
				{
					m.setAccessible(true);
					return new Variant(m.invoke(d.object, values));
				}
				catch (InvocationTargetException e)
				{
					throw new RuntimeException(e.getCause().toString(), e.getCause());
				}
				catch (IllegalAccessException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		throw new RuntimeException("No member " + name + " with " + values.length + " arguments");
	}

	public static Variant get(Dispatch d, String name)
	{
		try
		{
			return new Variant(d.object.getClass().getField(name).get(d.object));
		}
		catch (NoSuchFieldException e)
		{
			return call(d, name);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void put(Dispatch d, String name, Object value)
	{
		try
		{
			d.object.getClass().getField(name).set(d.object, value instanceof Variant ? ((Variant) value).value() : value);
		}
		catch (NoSuchFieldException | IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
