// Replacement of outside code: the start of a step of a script run on a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The start of a step of a script run on a device.
 */
public class DashboardStepStart extends NetMessage
{
	private String m_stepName;
	private long m_startTime;

	public DashboardStepStart()
	{
	}

	/**
	 * @return the message as a {@code DashboardStepStart}, or null when it is another kind of message
	 */
	public static DashboardStepStart factory(NetMessage message)
	{
		return message instanceof DashboardStepStart ? (DashboardStepStart) message : null;
	}

	public String getStepName()
	{
		return m_stepName;
	}

	public void setStepName(String stepName)
	{
		m_stepName = stepName;
	}

	public long getStartTime()
	{
		return m_startTime;
	}

	public void setStartTime(long startTime)
	{
		m_startTime = startTime;
	}
}
