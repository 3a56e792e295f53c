// Replacement of outside code: a chat message between the users sharing a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A chat message between the users sharing a device.
 */
public class ChatMessage extends UserListMessage
{
	private String m_senderName;
	private String m_msg;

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
}
