// Replacement of outside code: a request or notification that a device is no longer shared (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request or notification that a device is no longer shared.
 */
public class StopSharing extends UserListMessage
{
	private int m_deviceID;
	private String m_inviteeName;

	public StopSharing()
	{
	}

	/**
	 * @return the message as a {@code StopSharing}, or null when it is another kind of message
	 */
	public static StopSharing factory(NetMessage message)
	{
		return message instanceof StopSharing ? (StopSharing) message : null;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public String getInviteeName()
	{
		return m_inviteeName;
	}

	public void setInviteeName(String inviteeName)
	{
		m_inviteeName = inviteeName;
	}
}
