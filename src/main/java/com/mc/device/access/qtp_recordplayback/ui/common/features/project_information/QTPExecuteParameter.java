package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

/**
 * One named parameter handed to an executed action or test case, with its value as text.
 */
public class QTPExecuteParameter
{
	private String m_name;
	private String m_value;

	public QTPExecuteParameter()
	{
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

	/** The name: the parameters table sorts its rows by it. */
	@Override
	public String toString()
	{
		return m_name;
	}
}
