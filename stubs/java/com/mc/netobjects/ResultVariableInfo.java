// Replacement of outside code: a named value attached to a step of an uploaded result (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A named value attached to a step of an uploaded result.
 */
public class ResultVariableInfo
{
	private long m_resultStepID;
	private String m_name;
	private String m_value;

	public ResultVariableInfo()
	{
	}

	public long getResultStepID()
	{
		return m_resultStepID;
	}

	public void setResultStepID(long resultStepID)
	{
		m_resultStepID = resultStepID;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getValue()
	{
		return m_value;
	}

	public void setValue(String value)
	{
		m_value = value;
	}
}
