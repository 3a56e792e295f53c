// Replacement of outside code: a request for the users of a customer who are signed in (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for the users of a customer who are signed in.
 */
public class LoggedInUsersRequest extends NetMessage
{
	private int m_customerID;
	private int m_deviceID;

	public LoggedInUsersRequest()
	{
	}

	public int getCustomerID()
	{
		return m_customerID;
	}

	public void setCustomerID(int customerID)
	{
		m_customerID = customerID;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}
}
