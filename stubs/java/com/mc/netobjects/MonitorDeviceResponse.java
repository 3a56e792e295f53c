// Replacement of outside code: the answer to an invitation to monitor a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to an invitation to monitor a device.
 */
public class MonitorDeviceResponse extends NetMessage
{
	private int m_deviceID;
	private int m_inviteeID;
	private int m_invitedID;
	private String m_invitedName;

	public MonitorDeviceResponse()
	{
	}

	/**
	 * @return the message as a {@code MonitorDeviceResponse}, or null when it is another kind of message
	 */
	public static MonitorDeviceResponse factory(NetMessage message)
	{
		return message instanceof MonitorDeviceResponse ? (MonitorDeviceResponse) message : null;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public int getInviteeID()
	{
		return m_inviteeID;
	}

	public void setInviteeID(int inviteeID)
	{
		m_inviteeID = inviteeID;
	}

	public int getInvitedID()
	{
		return m_invitedID;
	}

	public void setInvitedID(int invitedID)
	{
		m_invitedID = invitedID;
	}

	public String getInvitedName()
	{
		return m_invitedName;
	}

	public void setInvitedName(String invitedName)
	{
		m_invitedName = invitedName;
	}
}
