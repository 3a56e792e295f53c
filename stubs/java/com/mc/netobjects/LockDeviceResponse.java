// Replacement of outside code: the answer to a device lock: whether it was granted, and why not (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to a device lock: whether it was granted, and why not.
 */
public class LockDeviceResponse extends NetMessage
{
	private boolean m_success;
	private String m_reason;

	public LockDeviceResponse()
	{
	}

	/**
	 * @return the message as a {@code LockDeviceResponse}, or null when it is another kind of message
	 */
	public static LockDeviceResponse factory(NetMessage message)
	{
		return message instanceof LockDeviceResponse ? (LockDeviceResponse) message : null;
	}

	public boolean getSuccess()
	{
		return m_success;
	}

	public void setSuccess(boolean success)
	{
		m_success = success;
	}

	public String getReason()
	{
		return m_reason;
	}

	public void setReason(String reason)
	{
		m_reason = reason;
	}
}
