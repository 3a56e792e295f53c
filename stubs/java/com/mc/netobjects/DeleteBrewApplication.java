// Replacement of outside code: a request to delete a BREW application from a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to delete a BREW application from a device.
 */
public class DeleteBrewApplication extends NetMessage
{
	private String m_applicationName;
	private int m_commPort;

	public DeleteBrewApplication()
	{
	}

	public String getApplicationName()
	{
		return m_applicationName;
	}

	public void setApplicationName(String applicationName)
	{
		m_applicationName = applicationName;
	}

	public int getCommPort()
	{
		return m_commPort;
	}

	public void setCommPort(int commPort)
	{
		m_commPort = commPort;
	}
}
