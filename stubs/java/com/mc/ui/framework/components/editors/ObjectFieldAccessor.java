// Replacement of outside code: reads and writes the named properties of an object through its getters and setters.
package com.mc.ui.framework.components.editors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Field "Foo" is read with getFoo() (or isFoo()) and written with setFoo(value).
 */
public class ObjectFieldAccessor
{
	private final Object m_target;

	public ObjectFieldAccessor(Object target)
	{
		if (target == null)
		{
			throw new IllegalArgumentException("No object specified"); // No i18n
		}
		m_target = target;
	}

	public Object getTarget()
	{
		return m_target;
	}

	/** The type the field's getter returns. */
	public Class<?> getFieldType(String field)
	{
		return getter(field).getReturnType();
	}

	public <T> Object getFieldValue(String field, Class<T> type)
	{
		try
		{
			return getter(field).invoke(m_target);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException("Cannot read " + field, e); // No i18n
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalStateException("Cannot read " + field, e.getCause()); // No i18n
		}
	}

	public void setFieldValue(String field, Object value)
	{
		Method setter = setter(field, getFieldType(field));
		try
		{
			setter.invoke(m_target, convert(value, setter.getParameterTypes()[0]));
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException("Cannot write " + field, e); // No i18n
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalStateException("Cannot write " + field, e.getCause()); // No i18n
		}
	}

	private Method getter(String field)
	{
		String name = capitalize(field);
		for (String prefix : new String[] { "get", "is" }) // No i18n
		{
			try
			{
				return m_target.getClass().getMethod(prefix + name);
			}
			catch (NoSuchMethodException e)
			{
				// try the next prefix
			}
		}
		throw new IllegalArgumentException("No field " + field + " in " + m_target.getClass().getName()); // No i18n
	}

	private Method setter(String field, Class<?> type)
	{
		String name = "set" + capitalize(field); // No i18n
		try
		{
			return m_target.getClass().getMethod(name, type);
		}
		catch (NoSuchMethodException e)
		{
			for (Method method : m_target.getClass().getMethods())
			{
				if (method.getName().equals(name) && method.getParameterTypes().length == 1)
				{
					return method;
				}
			}
			throw new IllegalArgumentException("Field " + field + " cannot be set in " + m_target.getClass().getName()); // No i18n
		}
	}

	private static Object convert(Object value, Class<?> type)
	{
		if (value == null || !(value instanceof String) || type == String.class)
		{
			return value;
		}
		String text = ((String) value).trim();
		if (type == int.class || type == Integer.class)
		{
			return Integer.valueOf(text);
		}
		if (type == long.class || type == Long.class)
		{
			return Long.valueOf(text);
		}
		if (type == boolean.class || type == Boolean.class)
		{
			return Boolean.valueOf(text);
		}
		if (type == double.class || type == Double.class)
		{
			return Double.valueOf(text);
		}
		return value;
	}

	private static String capitalize(String field)
	{
		return field.isEmpty() ? field : Character.toUpperCase(field.charAt(0)) + field.substring(1);
	}
}
