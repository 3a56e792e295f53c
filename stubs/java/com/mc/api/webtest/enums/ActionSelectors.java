// Replacement of outside code: the actions a web test step can perform on a page element.
package com.mc.api.webtest.enums;

public enum ActionSelectors
{
	NONE("none"), CLICK("click"), SET_VALUE("setValue"), CHECKED("checked"), UNCHECKED("unchecked"), FORM_SUBMIT("submit"),
	GET_VALUE("getValue"), GET_COUNT("getCount"), WAIT_EXISTS("exists"), WAIT_VISIBLE("visible"), WAIT_HIDDEN("hidden"),
	WAIT_FOCUS("focus"), WAIT_BLUR("blur");

	private final String m_name;

	private ActionSelectors(String name)
	{
		m_name = name;
	}

	/** The name a step stores, e.g. "setValue". */
	public String getName()
	{
		return m_name;
	}

	/** The action with the name (any case), or null. */
	public static ActionSelectors getByName(String name)
	{
		for (ActionSelectors value : values())
			if (value.m_name.equalsIgnoreCase(name))
				return value;
		return null;
	}
}
