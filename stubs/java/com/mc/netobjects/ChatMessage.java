// Replacement of outside code: a chat message between the users sharing a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chat message between the users sharing a device.
 */
public class ChatMessage extends NetMessage
{
	private String m_senderName;
	private String m_msg;
	private final List<UserInfo> m_userInfo = new ArrayList<UserInfo>();

	public ChatMessage()
	{
	}

	/**
	 * @return the message as a {@code ChatMessage}, or null when it is another kind of message
	 */
	public static ChatMessage factory(NetMessage message)
	{
		return message instanceof ChatMessage ? (ChatMessage) message : null;
	}

	public String getSenderName()
	{
		return m_senderName;
	}

	public void setSenderName(String senderName)
	{
		m_senderName = senderName;
	}

	public String getMsg()
	{
		return m_msg;
	}

	public void setMsg(String msg)
	{
		m_msg = msg;
	}

	/**
	 * Adds a new, empty {@link UserInfo} to this message.
	 * @return the entry added, to be filled by the caller
	 */
	public UserInfo growUserInfo()
	{
		final UserInfo item = new UserInfo();
		synchronized (m_userInfo)
		{
			m_userInfo.add(item);
		}
		return item;
	}

	public UserInfo[] getUserInfo()
	{
		synchronized (m_userInfo)
		{
			return m_userInfo.toArray(new UserInfo[0]);
		}
	}

	public void setUserInfo(UserInfo[] items)
	{
		synchronized (m_userInfo)
		{
			m_userInfo.clear();
			if (items != null)
				m_userInfo.addAll(Arrays.asList(items));
		}
	}
}
