// Replacement of outside code: a request to restart a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to restart a device.
 */
public class ResetDeviceRequest extends NetMessage
{
	/** A reply is sent unless the sender asks for none (as RestartDevice does). */
	private boolean m_responseNeeded = true;

	public ResetDeviceRequest()
	{
	}

	public boolean getResponseNeeded()
	{
		return m_responseNeeded;
	}

	public void setResponseNeeded(boolean responseNeeded)
	{
		m_responseNeeded = responseNeeded;
	}
}
