// Replacement of outside code: a named parameter of a script, with its (default) value.
package com.mc.api.script;

public class ScriptParameter<T>
{
	private final String m_name;
	private final T m_value;

	public ScriptParameter(String name, T value)
	{
		m_name = name;
		m_value = value;
	}

	public String getName()
	{
		return m_name;
	}

	public T getValue()
	{
		return m_value;
	}
}
