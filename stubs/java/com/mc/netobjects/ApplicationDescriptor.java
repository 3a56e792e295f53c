// Replacement of outside code: an application stored in the device cloud (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * An application stored in the device cloud.
 */
public class ApplicationDescriptor
{
	private int m_applicationID;
	private String m_applicationName;
	private String m_applicationType;
	private String m_applicationVersion;
	private long m_createdAt;
	private boolean m_enable;
	private boolean m_sign;

	public ApplicationDescriptor()
	{
	}

	public int getApplicationID()
	{
		return m_applicationID;
	}

	public void setApplicationID(int applicationID)
	{
		m_applicationID = applicationID;
	}

	public String getApplicationName()
	{
		return m_applicationName;
	}

	public void setApplicationName(String applicationName)
	{
		m_applicationName = applicationName;
	}

	public String getApplicationType()
	{
		return m_applicationType;
	}

	public void setApplicationType(String applicationType)
	{
		m_applicationType = applicationType;
	}

	public String getApplicationVersion()
	{
		return m_applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion)
	{
		m_applicationVersion = applicationVersion;
	}

	public long getCreatedAt()
	{
		return m_createdAt;
	}

	public void setCreatedAt(long createdAt)
	{
		m_createdAt = createdAt;
	}

	public boolean getEnable()
	{
		return m_enable;
	}

	public void setEnable(boolean enable)
	{
		m_enable = enable;
	}

	public boolean getSign()
	{
		return m_sign;
	}

	public void setSign(boolean sign)
	{
		m_sign = sign;
	}
}
