// Replacement of outside code: the input mode keys are sent in.
package com.mc.api.device.helper;

public enum KeyMode
{
	ALPHA("Alpha"), NUMERIC("Numeric");

	private final String m_name;

	private KeyMode(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	/** The mode with the name or constant name (any case); ALPHA for an unknown or null name. */
	public static KeyMode fromString(String name)
	{
		for (KeyMode mode : values())
			if (mode.m_name.equalsIgnoreCase(name) || mode.name().equalsIgnoreCase(name))
				return mode;
		return ALPHA;
	}
}
