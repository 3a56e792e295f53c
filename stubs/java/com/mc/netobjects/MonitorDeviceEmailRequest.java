// Replacement of outside code: a request to mail an invitation to monitor a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to mail an invitation to monitor a device.
 */
public class MonitorDeviceEmailRequest extends NetMessage
{
	private int m_deviceID;
	private String m_deviceName;
	private int m_inviteeID;
	private String m_inviteeName;
	private String m_emailAddresses;

	public MonitorDeviceEmailRequest()
	{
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

	public String getEmailAddresses()
	{
		return m_emailAddresses;
	}

	public void setEmailAddresses(String emailAddresses)
	{
		m_emailAddresses = emailAddresses;
	}
}
