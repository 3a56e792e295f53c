// Replacement of outside code: a device package: a named group of devices (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A device package: a named group of devices.
 */
public class Package
{
	private String m_name;
	private int m_deviceCount;

	public Package()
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

	public int getDeviceCount()
	{
		return m_deviceCount;
	}

	public void setDeviceCount(int deviceCount)
	{
		m_deviceCount = deviceCount;
	}
}
