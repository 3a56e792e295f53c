// Replacement of outside code: what a wait action waits for.
package com.mc.webtest.action.wait;

public enum WaitActionTypeEnum
{
	EXISTS("exists");

	private final String m_name;

	WaitActionTypeEnum(String name)
	{
		m_name = name;
	}

	/** The name the agent and the web commands know it by. */
	public String getName()
	{
		return m_name;
	}
}
