// Replacement of outside code: the part the sharing messages share: the list of users they carry (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the messages that carry a list of users ({@link ChatMessage}, {@link StopSharing},
 * {@link MonitorDeviceRequest}).
 */
public abstract class UserListMessage extends NetMessage
{
	private final List<UserInfo> m_userInfo = new ArrayList<UserInfo>();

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
