// Replacement of outside code: the answer to a device alert request (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to a device alert request.
 */
public class DeviceSearchAlertResponse extends NetMessage
{
	private boolean m_success;

	public DeviceSearchAlertResponse()
	{
	}

	/**
	 * @return the message as a {@code DeviceSearchAlertResponse}, or null when it is another kind of message
	 */
	public static DeviceSearchAlertResponse factory(NetMessage message)
	{
		return message instanceof DeviceSearchAlertResponse ? (DeviceSearchAlertResponse) message : null;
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
