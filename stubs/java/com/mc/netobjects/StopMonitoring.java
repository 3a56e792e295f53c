// Replacement of outside code: a request or notification that monitoring of a device ends (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request or notification that monitoring of a device ends.
 */
public class StopMonitoring extends NetMessage
{
	private int m_deviceID;
	private int m_invitedID;
	private int m_inviteeID;

	public StopMonitoring()
	{
	}

	/**
	 * @return the message as a {@code StopMonitoring}, or null when it is another kind of message
	 */
	public static StopMonitoring factory(NetMessage message)
	{
		return message instanceof StopMonitoring ? (StopMonitoring) message : null;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public int getInvitedID()
	{
		return m_invitedID;
	}

	public void setInvitedID(int invitedID)
	{
		m_invitedID = invitedID;
	}

	public int getInviteeID()
	{
		return m_inviteeID;
	}

	public void setInviteeID(int inviteeID)
	{
		m_inviteeID = inviteeID;
	}
}
