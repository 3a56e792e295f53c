// Replacement of outside code: a notification that a project was published to the project store, with its download progress (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A notification that a project was published to the project store, with its download progress.
 */
public class AFSProjectPublishNotification extends NetMessage
{
	private int m_projectID;
	private String m_projectName;
	private int m_status;

	public AFSProjectPublishNotification()
	{
	}

	/**
	 * @return the message as a {@code AFSProjectPublishNotification}, or null when it is another kind of message
	 */
	public static AFSProjectPublishNotification factory(NetMessage message)
	{
		return message instanceof AFSProjectPublishNotification ? (AFSProjectPublishNotification) message : null;
	}

	public int getProjectID()
	{
		return m_projectID;
	}

	public void setProjectID(int projectID)
	{
		m_projectID = projectID;
	}

	public String getProjectName()
	{
		return m_projectName;
	}

	public void setProjectName(String projectName)
	{
		m_projectName = projectName;
	}

	public int getStatus()
	{
		return m_status;
	}

	public void setStatus(int status)
	{
		m_status = status;
	}
}
