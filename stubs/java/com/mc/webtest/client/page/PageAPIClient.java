// Replacement of outside code: chooses which page (tab) of a device browser the web test agent works on.
package com.mc.webtest.client.page;

import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.ClientException;

import org.json.JSONObject;

public class PageAPIClient
{
	private final int m_mcd;
	private final ClientConfig m_clientConfig;

	public PageAPIClient(int mcd, ClientConfig clientConfig)
	{
		m_mcd = mcd;
		m_clientConfig = clientConfig;
	}

	/** Selects the page; a null or empty selector turns the selection off. */
	public void pageSelectOnOff(String pageSelector) throws ClientException
	{
		m_clientConfig.request("POST", "/" + m_mcd + "/page", new JSONObject().put("selector", pageSelector == null ? "" : pageSelector).toString());
	}
}
