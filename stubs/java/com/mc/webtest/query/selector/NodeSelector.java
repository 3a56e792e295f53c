// Replacement of outside code: how the web test agent selects page elements (by id, name, tag, XPath or CSS).
package com.mc.webtest.query.selector;

import org.json.JSONObject;

public abstract class NodeSelector
{
	private final String m_type;
	private final String m_value;

	protected NodeSelector(String type, String value)
	{
		m_type = type;
		m_value = value;
	}

	public String getType()
	{
		return m_type;
	}

	public String getValue()
	{
		return m_value;
	}

	public JSONObject toJSON()
	{
		return new JSONObject().put("type", m_type).put("value", m_value);
	}
}
