// Replacement of outside code: a user named in a sharing message (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A user named in a sharing message.
 */
public class UserInfo
{
	private int m_userID;
	private String m_displayName;
	private String m_hostname;

	public UserInfo()
	{
	}

	public int getUserID()
	{
		return m_userID;
	}

	public void setUserID(int userID)
	{
		m_userID = userID;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}

	public void setDisplayName(String displayName)
	{
		m_displayName = displayName;
	}

	public String getHostname()
	{
		return m_hostname;
	}

	public void setHostname(String hostname)
	{
		m_hostname = hostname;
	}
}
