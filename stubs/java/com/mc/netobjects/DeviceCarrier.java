// Replacement of outside code: a carrier network a device can be on (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A carrier network a device can be on.
 */
public class DeviceCarrier
{
	private String m_name;

	public DeviceCarrier()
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
}
