// Replacement of outside code: a question and its answer: whether monitoring of a device is suspended (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A question and its answer: whether monitoring of a device is suspended.
 */
public class GetSuspendMonitoringState extends NetMessage
{
	private boolean m_isSuspend;

	public GetSuspendMonitoringState()
	{
	}

	/**
	 * @return the message as a {@code GetSuspendMonitoringState}, or null when it is another kind of message
	 */
	public static GetSuspendMonitoringState factory(NetMessage message)
	{
		return message instanceof GetSuspendMonitoringState ? (GetSuspendMonitoringState) message : null;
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
