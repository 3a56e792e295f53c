// Replacement of outside code: the answer to a device restart (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to a device restart.
 */
public class ResetDeviceResponse extends NetMessage
{
	private boolean m_success;
	private String m_failureMessage;

	public ResetDeviceResponse()
	{
	}

	/**
	 * @return the message as a {@code ResetDeviceResponse}, or null when it is another kind of message
	 */
	public static ResetDeviceResponse factory(NetMessage message)
	{
		return message instanceof ResetDeviceResponse ? (ResetDeviceResponse) message : null;
	}

	public boolean getSuccess()
	{
		return m_success;
	}

	public void setSuccess(boolean success)
	{
		m_success = success;
	}

	public String getFailureMessage()
	{
		return m_failureMessage;
	}

	public void setFailureMessage(String failureMessage)
	{
		m_failureMessage = failureMessage;
	}
}
