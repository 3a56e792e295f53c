// Replacement of outside code: a request for one application and its files (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for one application and its files.
 */
public class ApplicationInfoRequest extends NetMessage
{
	private int m_applicationID;

	public ApplicationInfoRequest()
	{
	}

	public int getApplicationID()
	{
		return m_applicationID;
	}

	public void setApplicationID(int applicationID)
	{
		m_applicationID = applicationID;
	}
}
