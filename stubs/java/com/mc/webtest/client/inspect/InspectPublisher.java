// Replacement of outside code: publishes the XPath of each element the user inspects on the device page.
package com.mc.webtest.client.inspect;

import com.mc.common.Log;
import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.ClientException;
import com.mc.webtest.client.Publisher;

/**
 * Polls "GET /{mcd}/inspect"; an empty answer means nothing new was inspected. Stopping it ends the
 * inspection on the page ("POST /{mcd}/inspect/off"), so the device no longer marks the elements.
 */
public class InspectPublisher extends Publisher<String>
{
	public InspectPublisher(int mcd, ClientConfig clientConfig, SimpleInspectSubscriber subscriber)
	{
		super(mcd, clientConfig, subscriber);
	}

	@Override
	protected String poll() throws ClientException
	{
		String xpath = m_clientConfig.request("GET", "/" + m_mcd + "/inspect", null);
		return xpath.isEmpty() ? null : xpath;
	}

	@Override
	public void stop()
	{
		super.stop();
		try
		{
			new InspectAPIClient(m_mcd, m_clientConfig).inspectOff();
		}
		catch (ClientException e)
		{
			Log.error(e);
		}
	}
}
