// Replacement of outside code: a forum thread about a device (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A forum thread about a device.
 */
public class DeviceWikiForumLink
{
	private String m_forumName;
	private String m_forumLink;
	private int m_postCount;

	public DeviceWikiForumLink()
	{
	}

	public String getForumName()
	{
		return m_forumName;
	}

	public void setForumName(String forumName)
	{
		m_forumName = forumName;
	}

	public String getForumLink()
	{
		return m_forumLink;
	}

	public void setForumLink(String forumLink)
	{
		m_forumLink = forumLink;
	}

	public int getPostCount()
	{
		return m_postCount;
	}

	public void setPostCount(int postCount)
	{
		m_postCount = postCount;
	}
}
