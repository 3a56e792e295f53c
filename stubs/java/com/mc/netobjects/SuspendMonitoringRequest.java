// Replacement of outside code: a request to suspend or resume monitoring of a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to suspend or resume monitoring of a device.
 */
public class SuspendMonitoringRequest extends NetMessage
{
	private boolean m_isSuspend;

	public SuspendMonitoringRequest()
	{
	}

	public boolean getIsSuspend()
	{
		return m_isSuspend;
	}

	public void setIsSuspend(boolean isSuspend)
	{
		m_isSuspend = isSuspend;
	}
}
