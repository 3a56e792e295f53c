// Replacement of outside code: one user action on a device web page, as the web test agent recorded it.
package com.mc.webtest.recording;

import org.json.JSONObject;

import java.util.Map;

/**
 * Read from the agent's JSON: {"type": "CLICK"|"SET_VALUE"|"SET_CHECK", "url", "xpath", "html",
 * "parameters": {...}}.
 */
public class Recording
{
	private final RecordingTypeEnum m_recordingType;
	private final String m_url;
	private final String m_xpath;
	private final String m_html;
	private final Map<String, Object> m_parameters;

	public Recording(JSONObject json)
	{
		m_recordingType = RecordingTypeEnum.valueOf(json.getString("type").toUpperCase());
		m_url = json.optString("url", "");
		m_xpath = json.optString("xpath", "");
		m_html = json.optString("html", "");
		JSONObject parameters = json.optJSONObject("parameters");
		m_parameters = (parameters == null ? new JSONObject() : parameters).toMap();
	}

	public RecordingTypeEnum getRecordingType()
	{
		return m_recordingType;
	}

	public String getUrl()
	{
		return m_url;
	}

	public String getXpath()
	{
		return m_xpath;
	}

	public String getHtml()
	{
		return m_html;
	}

	public Map<String, Object> getParameters()
	{
		return m_parameters;
	}

	@Override
	public String toString()
	{
		return m_recordingType + " " + m_xpath + " on " + m_url;
	}
}
