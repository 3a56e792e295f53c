// Replacement of outside code: publishes the DOM of the page open on a device each time it changes.
package com.mc.webtest.client.dom;

import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.ClientException;
import com.mc.webtest.client.Publisher;

/** Polls "GET /{mcd}/dom"; the agent answers an empty page while no page is open. */
public class DomPublisher extends Publisher<String>
{
	private String m_lastDom;

	public DomPublisher(int mcd, ClientConfig clientConfig, SimpleDomSubscriber subscriber)
	{
		super(mcd, clientConfig, subscriber);
	}

	@Override
	protected String poll() throws ClientException
	{
		String dom = m_clientConfig.request("GET", "/" + m_mcd + "/dom", null);
		// the empty page (no page open) is news too, once, so that a listener waiting for the DOM
		// learns at once that there is no page
		if (dom.equals(m_lastDom))
		{
			return null;
		}
		m_lastDom = dom;
		return dom;
	}
}
