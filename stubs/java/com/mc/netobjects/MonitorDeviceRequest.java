// Replacement of outside code: an invitation to monitor a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * An invitation to monitor a device.
 */
public class MonitorDeviceRequest extends UserListMessage
{
	private int m_deviceID;
	private String m_deviceName;
	private int m_inviteeID;
	private String m_inviteeName;
	private boolean m_isCodeEntered;

	public MonitorDeviceRequest()
	{
	}

	/**
	 * @return the message as a {@code MonitorDeviceRequest}, or null when it is another kind of message
	 */
	public static MonitorDeviceRequest factory(NetMessage message)
	{
		return message instanceof MonitorDeviceRequest ? (MonitorDeviceRequest) message : null;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public String getDeviceName()
	{
		return m_deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		m_deviceName = deviceName;
	}

	public int getInviteeID()
	{
		return m_inviteeID;
	}

	public void setInviteeID(int inviteeID)
	{
		m_inviteeID = inviteeID;
	}

	public String getInviteeName()
	{
		return m_inviteeName;
	}

	public void setInviteeName(String inviteeName)
	{
		m_inviteeName = inviteeName;
	}

	public boolean getisCodeEntered()
	{
		return m_isCodeEntered;
	}

	public void setisCodeEntered(boolean isCodeEntered)
	{
		m_isCodeEntered = isCodeEntered;
	}
}
