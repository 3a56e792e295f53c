// Replacement of outside code: a pause the device's server makes between inputs (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A pause the device's server makes between inputs.
 */
public class ServerWaitTime extends NetMessage
{
	private int m_waitTime;

	public ServerWaitTime()
	{
	}

	public int getWaitTime()
	{
		return m_waitTime;
	}

	public void setWaitTime(int waitTime)
	{
		m_waitTime = waitTime;
	}
}
