// Replacement of outside code: a request or notification that a device is no longer shared (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A request or notification that a device is no longer shared.
 */
public class StopSharing extends NetMessage
{
	private int m_deviceID;
	private String m_inviteeName;
	private final List<UserInfo> m_userInfo = new ArrayList<UserInfo>();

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
