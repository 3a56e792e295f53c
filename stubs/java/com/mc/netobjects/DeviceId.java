// Replacement of outside code: a device named in a message (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A device named in a message.
 */
public class DeviceId
{
	private int m_deviceID;

	public DeviceId()
	{
	}

	public int getdeviceID()
	{
		return m_deviceID;
	}

	public void setdeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}
}
