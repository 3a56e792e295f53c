// Replacement of outside code: narrows the elements a selector found.
package com.mc.webtest.query.filter;

import org.json.JSONObject;

public abstract class NodeFilter
{
	private final String m_type;

	protected NodeFilter(String type)
	{
		m_type = type;
	}

	public JSONObject toJSON()
	{
		return addParameters(new JSONObject().put("type", m_type));
	}

	protected abstract JSONObject addParameters(JSONObject json);
}
