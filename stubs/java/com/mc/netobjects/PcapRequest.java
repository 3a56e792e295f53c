// Replacement of outside code: a request for a network capture file of a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for a network capture file of a device.
 */
public class PcapRequest extends NetMessage
{
	private String m_name;

	public PcapRequest()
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
