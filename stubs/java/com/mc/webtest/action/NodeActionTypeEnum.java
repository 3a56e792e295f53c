// Replacement of outside code: the kinds of element actions, by their agent names.
package com.mc.webtest.action;

public enum NodeActionTypeEnum
{
	CLICK("click"), SET_VALUE("setValue"), SET_CHECK_ON("setCheckOn"), SET_CHECK_OFF("setCheckOff");

	private final String m_value;

	NodeActionTypeEnum(String value)
	{
		m_value = value;
	}

	public String getValue()
	{
		return m_value;
	}
}
