// Replacement of outside code: one condition of a device feature filter (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * One condition of a device feature filter.
 */
public class Expression
{
	private int m_featureID;
	private String m_operator;
	private String m_value;
	private String m_condition;

	public Expression()
	{
	}

	public int getFeatureID()
	{
		return m_featureID;
	}

	public void setFeatureID(int featureID)
	{
		m_featureID = featureID;
	}

	public String getOperator()
	{
		return m_operator;
	}

	public void setOperator(String operator)
	{
		m_operator = operator;
	}

	public String getValue()
	{
		return m_value;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

	public String getCondition()
	{
		return m_condition;
	}

	public void setCondition(String condition)
	{
		m_condition = condition;
	}
}
