// Replacement of outside code: a stored result of a script run.
package com.mc.obmodel;

import java.util.Date;

public class TestResult extends DataObject
{
	private int m_id;
	private String m_scriptName;
	private boolean m_isSuccess;
	private String m_message;
	private Date m_createdAt;

	public TestResult()
	{
	}

	public TestResult(DataAccess dataAccess)
	{
		super(dataAccess);
	}

	public int getID()
	{
		return m_id;
	}

	public void setID(int id)
	{
		m_id = id;
	}

	public String getScriptName()
	{
		return m_scriptName;
	}

	public void setScriptName(String scriptName)
	{
		m_scriptName = scriptName;
	}

	public boolean getIsSuccess()
	{
		return m_isSuccess;
	}

	public void setIsSuccess(boolean isSuccess)
	{
		m_isSuccess = isSuccess;
	}

	public String getMessage()
	{
		return m_message;
	}

	public void setMessage(String message)
	{
		m_message = message;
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
