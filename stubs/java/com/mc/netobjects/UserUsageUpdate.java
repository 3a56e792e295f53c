// Replacement of outside code: a notification of the device time a user and the customer used (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A notification of the device time a user and the customer used.
 */
public class UserUsageUpdate extends NetMessage
{
	private int m_userUsageID;
	private int m_userCurrentDailyUsageInSeconds;
	private int m_customerCurrentDailyUsageInSeconds;
	private int m_userCurrentUsageInSeconds;
	private int m_customerCurrentUsageInSeconds;

	public UserUsageUpdate()
	{
	}

	/**
	 * @return the message as a {@code UserUsageUpdate}, or null when it is another kind of message
	 */
	public static UserUsageUpdate factory(NetMessage message)
	{
		return message instanceof UserUsageUpdate ? (UserUsageUpdate) message : null;
	}

	public int getUserUsageID()
	{
		return m_userUsageID;
	}

	public void setUserUsageID(int userUsageID)
	{
		m_userUsageID = userUsageID;
	}

	public int getUserCurrentDailyUsageInSeconds()
	{
		return m_userCurrentDailyUsageInSeconds;
	}

	public void setUserCurrentDailyUsageInSeconds(int userCurrentDailyUsageInSeconds)
	{
		m_userCurrentDailyUsageInSeconds = userCurrentDailyUsageInSeconds;
	}

	public int getCustomerCurrentDailyUsageInSeconds()
	{
		return m_customerCurrentDailyUsageInSeconds;
	}

	public void setCustomerCurrentDailyUsageInSeconds(int customerCurrentDailyUsageInSeconds)
	{
		m_customerCurrentDailyUsageInSeconds = customerCurrentDailyUsageInSeconds;
	}

	public int getUserCurrentUsageInSeconds()
	{
		return m_userCurrentUsageInSeconds;
	}

	public void setUserCurrentUsageInSeconds(int userCurrentUsageInSeconds)
	{
		m_userCurrentUsageInSeconds = userCurrentUsageInSeconds;
	}

	public int getCustomerCurrentUsageInSeconds()
	{
		return m_customerCurrentUsageInSeconds;
	}

	public void setCustomerCurrentUsageInSeconds(int customerCurrentUsageInSeconds)
	{
		m_customerCurrentUsageInSeconds = customerCurrentUsageInSeconds;
	}
}
