// Replacement of outside code: keeps the elements whose text contains a string.
package com.mc.webtest.query.filter.text;

import com.mc.webtest.query.filter.NodeFilter;

import org.json.JSONObject;

public class TextFilter extends NodeFilter
{
	private final String m_text;

	public TextFilter(String text)
	{
		super("text");
		m_text = text;
	}

	@Override
	protected JSONObject addParameters(JSONObject json)
	{
		return json.put("value", m_text);
	}
}
