// Replacement of outside code: the answer to a sign-in (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to a sign-in.
 */
public class LoginResponse extends NetMessage
{
	private boolean m_success;

	public LoginResponse()
	{
	}

	/**
	 * @return the message as a {@code LoginResponse}, or null when it is another kind of message
	 */
	public static LoginResponse factory(NetMessage message)
	{
		return message instanceof LoginResponse ? (LoginResponse) message : null;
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
