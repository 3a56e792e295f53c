// Replacement of outside code: the answer to a monitoring response: whether monitoring started (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to a monitoring response: whether monitoring started.
 */
public class StartMonitoring extends NetMessage
{
	private boolean m_success;

	public StartMonitoring()
	{
	}

	/**
	 * @return the message as a {@code StartMonitoring}, or null when it is another kind of message
	 */
	public static StartMonitoring factory(NetMessage message)
	{
		return message instanceof StartMonitoring ? (StartMonitoring) message : null;
	}

	public boolean getSuccess()
	{
		return m_success;
	}

	public void setSuccess(boolean success)
	{
		m_success = success;
	}
}
