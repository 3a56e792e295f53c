// Replacement of outside code: a request for the list of applications installed on a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for the list of applications installed on a device.
 */
public class ApplistRequest extends NetMessage
{
	private String m_name;

	public ApplistRequest()
	{
	}

	public String getname()
	{
		return m_name;
	}

	public void setname(String name)
	{
		m_name = name;
	}
}
