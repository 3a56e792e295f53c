// Replacement of outside code: the end of a step of a script run on a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The end of a step of a script run on a device.
 */
public class DashboardStepEnd extends NetMessage
{
	private int m_returnCode;
	private long m_elapsedTime;

	public DashboardStepEnd()
	{
	}

	/**
	 * @return the message as a {@code DashboardStepEnd}, or null when it is another kind of message
	 */
	public static DashboardStepEnd factory(NetMessage message)
	{
		return message instanceof DashboardStepEnd ? (DashboardStepEnd) message : null;
	}

	public int getReturnCode()
	{
		return m_returnCode;
	}

	public void setReturnCode(int returnCode)
	{
		m_returnCode = returnCode;
	}

	public long getElapsedTime()
	{
		return m_elapsedTime;
	}

	public void setElapsedTime(long elapsedTime)
	{
		m_elapsedTime = elapsedTime;
	}
}
