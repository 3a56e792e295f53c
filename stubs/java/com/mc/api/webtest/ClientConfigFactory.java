// Replacement of outside code: gives the configuration of the web test clients.
package com.mc.api.webtest;

import com.mc.webtest.client.ClientConfig;

public class ClientConfigFactory
{
	private static ClientConfig s_clientConfig;

	/** The one configuration all web test clients of this program share. */
	public static synchronized ClientConfig getClientConfig()
	{
		if (s_clientConfig == null)
			s_clientConfig = new ClientConfig();
		return s_clientConfig;
	}
}
