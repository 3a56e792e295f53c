// Replacement of outside code: what the web test agent does with the element it selected.
package com.mc.webtest.action;

import org.json.JSONObject;

public abstract class NodeAction
{
	private final String m_type;
	private final String m_value;

	protected NodeAction(String type, String value)
	{
		m_type = type;
		m_value = value;
	}

	public String getType()
	{
		return m_type;
	}

	public JSONObject toJSON()
	{
		JSONObject json = new JSONObject().put("type", m_type);
		return m_value == null ? json : json.put("value", m_value);
	}
}
