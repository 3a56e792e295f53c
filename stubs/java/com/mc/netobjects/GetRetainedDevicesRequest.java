// Replacement of outside code: a request for the devices a user held when the last session ended (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for the devices a user held when the last session ended.
 */
public class GetRetainedDevicesRequest extends NetMessage
{
	private int m_userID;

	public GetRetainedDevicesRequest()
	{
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
