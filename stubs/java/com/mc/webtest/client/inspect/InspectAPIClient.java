// Replacement of outside code: turns element inspection on a device page on and off.
package com.mc.webtest.client.inspect;

import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.ClientException;
import com.mc.webtest.query.filter.NodeFilter;
import com.mc.webtest.query.selector.NodeSelector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class InspectAPIClient
{
	private final int m_mcd;
	private final ClientConfig m_clientConfig;

	public InspectAPIClient(int mcd, ClientConfig clientConfig)
	{
		m_mcd = mcd;
		m_clientConfig = clientConfig;
	}

	/** Highlights the elements the selector and filters find. */
	public void inspectOn(NodeSelector selector, List<NodeFilter> filters) throws ClientException
	{
		JSONArray filterArray = new JSONArray();
		for (NodeFilter filter : filters)
		{
			filterArray.put(filter.toJSON());
		}
		JSONObject body = new JSONObject().put("selector", selector.toJSON()).put("filters", filterArray);
		m_clientConfig.request("POST", "/" + m_mcd + "/inspect/on", body.toString());
	}

	public void inspectOff() throws ClientException
	{
		m_clientConfig.request("POST", "/" + m_mcd + "/inspect/off", "{}");
	}
}
