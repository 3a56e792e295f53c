// Replacement of outside code: a device's wiki: team notes, forum links and whether its SID database is there (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A device's wiki: team notes, forum links and whether its SID database is there.
 */
public class DeviceFeatureWikiResponse extends NetMessage
{
	private DeviceWikiCustomerTeamNote[] m_deviceWikiCustomerTeamNote = new DeviceWikiCustomerTeamNote[0];
	private DeviceWikiForumLink[] m_deviceWikiForumLink = new DeviceWikiForumLink[0];
	private boolean m_isSidDatabaseAvailable;

	public DeviceFeatureWikiResponse()
	{
	}

	/**
	 * @return the message as a {@code DeviceFeatureWikiResponse}, or null when it is another kind of message
	 */
	public static DeviceFeatureWikiResponse factory(NetMessage message)
	{
		return message instanceof DeviceFeatureWikiResponse ? (DeviceFeatureWikiResponse) message : null;
	}

	public DeviceWikiCustomerTeamNote[] getDeviceWikiCustomerTeamNote()
	{
		return m_deviceWikiCustomerTeamNote;
	}

	public void setDeviceWikiCustomerTeamNote(DeviceWikiCustomerTeamNote[] deviceWikiCustomerTeamNote)
	{
		m_deviceWikiCustomerTeamNote = deviceWikiCustomerTeamNote != null ? deviceWikiCustomerTeamNote : new DeviceWikiCustomerTeamNote[0];
	}

	public DeviceWikiForumLink[] getDeviceWikiForumLink()
	{
		return m_deviceWikiForumLink;
	}

	public void setDeviceWikiForumLink(DeviceWikiForumLink[] deviceWikiForumLink)
	{
		m_deviceWikiForumLink = deviceWikiForumLink != null ? deviceWikiForumLink : new DeviceWikiForumLink[0];
	}

	public boolean getIsSidDatabaseAvailable()
	{
		return m_isSidDatabaseAvailable;
	}

	public void setIsSidDatabaseAvailable(boolean isSidDatabaseAvailable)
	{
		m_isSidDatabaseAvailable = isSidDatabaseAvailable;
	}
}
