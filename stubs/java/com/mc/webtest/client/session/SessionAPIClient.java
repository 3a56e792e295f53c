// Replacement of outside code: ends the web test session of a device.
package com.mc.webtest.client.session;

import com.mc.common.Log;
import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.ClientException;

public class SessionAPIClient
{
	private final ClientConfig m_clientConfig;

	public SessionAPIClient(ClientConfig clientConfig)
	{
		m_clientConfig = clientConfig;
	}

	/** Ends the device's session; a device without one, or an agent not running, is only logged. */
	public void stopSession(int mcd)
	{
		try
		{
			m_clientConfig.request("DELETE", "/" + mcd + "/session", null);
		}
		catch (ClientException e)
		{
			Log.info("No web test session stopped for " + mcd + ": " + e.getMessage());
		}
	}
}
