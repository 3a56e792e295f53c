// Replacement of outside code: the cloud's record of one application (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

import java.util.Date;

/**
 * The cloud's record of one application.
 */
public class ApplicationObject
{
	private int m_id;
	private String m_name;
	private String m_type;
	private String m_version;
	private Date m_createdAt;

	public ApplicationObject()
	{
	}

	public int getID()
	{
		return m_id;
	}

	public void setID(int id)
	{
		m_id = id;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getType()
	{
		return m_type;
	}

	public void setType(String type)
	{
		m_type = type;
	}

	public String getVersion()
	{
		return m_version;
	}

	public void setVersion(String version)
	{
		m_version = version;
	}

	public Date getCreatedAt()
	{
		return m_createdAt;
	}

	public void setCreatedAt(Date createdAt)
	{
		m_createdAt = createdAt;
	}
}
