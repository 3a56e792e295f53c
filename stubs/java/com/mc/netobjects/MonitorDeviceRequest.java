// Replacement of outside code: an invitation to monitor a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An invitation to monitor a device.
 */
public class MonitorDeviceRequest extends NetMessage
{
	private int m_deviceID;
	private String m_deviceName;
	private int m_inviteeID;
	private String m_inviteeName;
	private boolean m_isCodeEntered;
	private final List<UserInfo> m_userInfo = new ArrayList<UserInfo>();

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
