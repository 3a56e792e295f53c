// Replacement of outside code: named values kept for the program session.
package com.mc.ui.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * A named store of values for the session. Trackers of the same name share their values. A value
 * read with a default of another type is converted when it can be (e.g. a stored "12" read as an
 * int), else the default is returned.
 */
public class PropertyTracker
{
	private static final Map<String, Map<String, Object>> s_stores = new HashMap<String, Map<String, Object>>();

	private final String m_name;
	private final Map<String, Object> m_values;

	public PropertyTracker(String name)
	{
		m_name = name;
		synchronized (s_stores)
		{
			Map<String, Object> values = s_stores.get(name);
			if (values == null)
			{
				values = new HashMap<String, Object>();
				s_stores.put(name, values);
			}
			m_values = values;
		}
	}

	public String getName()
	{
		return m_name;
	}

	public void put(String key, Object value)
	{
		synchronized (m_values)
		{
			if (value == null)
			{
				m_values.remove(key);
			}
			else
			{
				m_values.put(key, value);
			}
		}
	}

	public boolean contains(String key)
	{
		synchronized (m_values)
		{
			return m_values.containsKey(key);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue)
	{
		Object value;
		synchronized (m_values)
		{
			value = m_values.get(key);
		}
		if (value == null)
		{
			return defaultValue;
		}
		if (defaultValue == null || defaultValue.getClass().isInstance(value))
		{
			return (T) value;
		}
		Object converted = convert(value, defaultValue);
		return converted != null ? (T) converted : defaultValue;
	}

	public int get(String key, int defaultValue)
	{
		return get(key, Integer.valueOf(defaultValue)).intValue();
	}

	public long get(String key, long defaultValue)
	{
		return get(key, Long.valueOf(defaultValue)).longValue();
	}

	public boolean get(String key, boolean defaultValue)
	{
		return get(key, Boolean.valueOf(defaultValue)).booleanValue();
	}

	private static Object convert(Object value, Object defaultValue)
	{
		String text = String.valueOf(value).trim();
		try
		{
			if (defaultValue instanceof String)
			{
				return text;
			}
			if (defaultValue instanceof Integer)
			{
				return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
			}
			if (defaultValue instanceof Long)
			{
				return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
			}
			if (defaultValue instanceof Double)
			{
				return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
			}
			if (defaultValue instanceof Float)
			{
				return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text);
			}
			if (defaultValue instanceof Boolean)
			{
				return Boolean.valueOf(text);
			}
			// a stored list read with another kind of collection as the default (e.g. an empty one)
			if (defaultValue instanceof java.util.Collection && value instanceof java.util.Collection)
			{
				return value;
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return null;
	}
}
