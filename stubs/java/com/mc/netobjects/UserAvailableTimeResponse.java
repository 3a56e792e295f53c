// Replacement of outside code: a user's time allowance on a package and the time used (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A user's time allowance on a package and the time used.
 */
public class UserAvailableTimeResponse extends NetMessage
{
	private int m_monthlyTotalTimeAvailable;
	private int m_monthlyTimeUsed;
	private int m_dailyTotalTimeAvailable;
	private int m_dailyTimeUsed;

	public UserAvailableTimeResponse()
	{
	}

	/**
	 * @return the message as a {@code UserAvailableTimeResponse}, or null when it is another kind of message
	 */
	public static UserAvailableTimeResponse factory(NetMessage message)
	{
		return message instanceof UserAvailableTimeResponse ? (UserAvailableTimeResponse) message : null;
	}

	public int getMonthlyTotalTimeAvailable()
	{
		return m_monthlyTotalTimeAvailable;
	}

	public void setMonthlyTotalTimeAvailable(int monthlyTotalTimeAvailable)
	{
		m_monthlyTotalTimeAvailable = monthlyTotalTimeAvailable;
	}

	public int getMonthlyTimeUsed()
	{
		return m_monthlyTimeUsed;
	}

	public void setMonthlyTimeUsed(int monthlyTimeUsed)
	{
		m_monthlyTimeUsed = monthlyTimeUsed;
	}

	public int getDailyTotalTimeAvailable()
	{
		return m_dailyTotalTimeAvailable;
	}

	public void setDailyTotalTimeAvailable(int dailyTotalTimeAvailable)
	{
		m_dailyTotalTimeAvailable = dailyTotalTimeAvailable;
	}

	public int getDailyTimeUsed()
	{
		return m_dailyTimeUsed;
	}

	public void setDailyTimeUsed(int dailyTimeUsed)
	{
		m_dailyTimeUsed = dailyTimeUsed;
	}
}
