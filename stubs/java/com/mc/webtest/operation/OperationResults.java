// Replacement of outside code: what an operation of the web test agent answered.
package com.mc.webtest.operation;

public class OperationResults
{
	private final String m_value;

	public OperationResults(String value)
	{
		m_value = value;
	}

	public String getValue()
	{
		return m_value;
	}
}
