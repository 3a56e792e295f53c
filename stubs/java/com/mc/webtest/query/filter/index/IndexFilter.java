// Replacement of outside code: keeps the element at a 0-based position.
package com.mc.webtest.query.filter.index;

import com.mc.webtest.query.filter.NodeFilter;

import org.json.JSONObject;

public class IndexFilter extends NodeFilter
{
	private final int m_index;

	public IndexFilter(int index)
	{
		super("index");
		m_index = index;
	}

	@Override
	protected JSONObject addParameters(JSONObject json)
	{
		return json.put("value", m_index);
	}
}
