// Replacement of outside code: a raw command code sent to a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A raw command code sent to a device.
 */
public class SendCommand extends NetMessage
{
	private int m_code;

	public SendCommand()
	{
	}

	public int getCode()
	{
		return m_code;
	}

	public void setCode(int code)
	{
		m_code = code;
	}
}
