// Replacement of outside code: a known issue noted on a device, an object of the account's data store.
package com.mc.obmodel;

public class DeviceKnownIssue extends DataObject
{
	private boolean m_isGhosted;
	private boolean m_isIssuePresent;
	private String m_issueDescription;
	private java.util.Date m_lastModifiedAt;
	private Muser m_lastMofifiedByMuser;

	public DeviceKnownIssue()
	{
	}

	public boolean getIsGhosted()
	{
		return m_isGhosted;
	}

	public void setIsGhosted(boolean value)
	{
		m_isGhosted = value;
	}

	public boolean getIsIssuePresent()
	{
		return m_isIssuePresent;
	}

	public void setIsIssuePresent(boolean value)
	{
		m_isIssuePresent = value;
	}

	public String getIssueDescription()
	{
		return m_issueDescription;
	}

	public void setIssueDescription(String value)
	{
		m_issueDescription = value;
	}

	public java.util.Date getLastModifiedAt()
	{
		return m_lastModifiedAt;
	}

	public void setLastModifiedAt(java.util.Date value)
	{
		m_lastModifiedAt = value;
	}

	public Muser getLastMofifiedByMuser()
	{
		return m_lastMofifiedByMuser;
	}

	public void setLastMofifiedByMuser(Muser value)
	{
		m_lastMofifiedByMuser = value;
	}

	/** Stamps the issue with the current time. */
	public void setLastModifiedAt()
	{
		m_lastModifiedAt = new java.util.Date();
	}
}
