// Replacement of outside code: a device operating system and its version (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A device operating system and its version.
 */
public class OS
{
	private String m_name;
	private String m_version;

	public OS()
	{
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getVersion()
	{
		return m_version;
	}

	public void setVersion(String version)
	{
		m_version = version;
	}
}
