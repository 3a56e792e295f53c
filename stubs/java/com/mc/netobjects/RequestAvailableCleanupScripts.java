// Replacement of outside code: a request for a device's cleanup scripts (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for a device's cleanup scripts.
 */
public class RequestAvailableCleanupScripts extends NetMessage
{
	private int m_deviceID;
	private boolean m_isAvailableTest;
	private boolean m_isAdmin;

	public RequestAvailableCleanupScripts()
	{
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public boolean getIsAvailableTest()
	{
		return m_isAvailableTest;
	}

	public void setIsAvailableTest(boolean isAvailableTest)
	{
		m_isAvailableTest = isAvailableTest;
	}

	public boolean getIsAdmin()
	{
		return m_isAdmin;
	}

	public void setIsAdmin(boolean isAdmin)
	{
		m_isAdmin = isAdmin;
	}
}
