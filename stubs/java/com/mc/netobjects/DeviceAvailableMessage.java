// Replacement of outside code: a notification that a device the user waits for became available (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A notification that a device the user waits for became available.
 */
public class DeviceAvailableMessage extends NetMessage
{
	private int m_mcd;

	public DeviceAvailableMessage()
	{
	}

	/**
	 * @return the message as a {@code DeviceAvailableMessage}, or null when it is another kind of message
	 */
	public static DeviceAvailableMessage factory(NetMessage message)
	{
		return message instanceof DeviceAvailableMessage ? (DeviceAvailableMessage) message : null;
	}

	public int getMCD()
	{
		return m_mcd;
	}

	public void setMCD(int mcd)
	{
		m_mcd = mcd;
	}
}
