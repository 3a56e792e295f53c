// Replacement of outside code: the answer to a SIM card lock: whether the SIM is connected (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to a SIM card lock: whether the SIM is connected.
 */
public class SimCardResponse extends NetMessage
{
	private boolean m_isConnected;

	public SimCardResponse()
	{
	}

	/**
	 * @return the message as a {@code SimCardResponse}, or null when it is another kind of message
	 */
	public static SimCardResponse factory(NetMessage message)
	{
		return message instanceof SimCardResponse ? (SimCardResponse) message : null;
	}

	public boolean getIsConnected()
	{
		return m_isConnected;
	}

	public void setIsConnected(boolean isConnected)
	{
		m_isConnected = isConnected;
	}
}
