// Replacement of outside code: every device operating system (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * Every device operating system.
 */
public class LoadAllOperatingSystemResponse extends NetMessage
{
	private boolean m_success;
	private OS[] m_os = new OS[0];

	public LoadAllOperatingSystemResponse()
	{
	}

	/**
	 * @return the message as a {@code LoadAllOperatingSystemResponse}, or null when it is another kind of message
	 */
	public static LoadAllOperatingSystemResponse factory(NetMessage message)
	{
		return message instanceof LoadAllOperatingSystemResponse ? (LoadAllOperatingSystemResponse) message : null;
	}

	public boolean getSuccess()
	{
		return m_success;
	}

	public void setSuccess(boolean success)
	{
		m_success = success;
	}

	public OS[] getOS()
	{
		return m_os;
	}

	public void setOS(OS[] os)
	{
		m_os = os != null ? os : new OS[0];
	}
}
