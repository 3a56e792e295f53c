// Replacement of outside code: keeps the elements whose attribute has a value.
package com.mc.webtest.query.filter.attr;

import com.mc.webtest.query.filter.NodeFilter;

import org.json.JSONObject;

public class AttributeFilter extends NodeFilter
{
	private final String m_name;
	private final String m_value;

	public AttributeFilter(String name, String value)
	{
		super("attribute");
		m_name = name;
		m_value = value;
	}

	@Override
	protected JSONObject addParameters(JSONObject json)
	{
		return json.put("name", m_name).put("value", m_value);
	}
}
