// Replacement of outside code: a request to keep the lock on a device held in the last session (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to keep the lock on a device held in the last session.
 */
public class RetainDeviceLockRequest extends NetMessage
{
	private int m_deviceID;
	private int m_userID;

	public RetainDeviceLockRequest()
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

	public int getUserID()
	{
		return m_userID;
	}

	public void setUserID(int userID)
	{
		m_userID = userID;
	}
}
