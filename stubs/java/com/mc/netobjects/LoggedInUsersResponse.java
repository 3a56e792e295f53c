// Replacement of outside code: the users who are signed in (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The users who are signed in.
 */
public class LoggedInUsersResponse extends NetMessage
{
	private UserInfo[] m_userInfo = new UserInfo[0];

	public LoggedInUsersResponse()
	{
	}

	/**
	 * @return the message as a {@code LoggedInUsersResponse}, or null when it is another kind of message
	 */
	public static LoggedInUsersResponse factory(NetMessage message)
	{
		return message instanceof LoggedInUsersResponse ? (LoggedInUsersResponse) message : null;
	}

	public UserInfo[] getUserInfo()
	{
		return m_userInfo;
	}

	public void setUserInfo(UserInfo[] userInfo)
	{
		m_userInfo = userInfo != null ? userInfo : new UserInfo[0];
	}
}
