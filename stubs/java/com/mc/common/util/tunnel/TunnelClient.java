// Stand-in for the device cloud: a tunnel to a device, opened on this machine's loopback address.
package com.mc.common.util.tunnel;

import java.io.IOException;

/**
 * Opens a tunnel to a device: a {@link LoopbackEndpoint} on 127.0.0.1 that a local client (FTP,
 * adb, ...) points at, telling the caller how the connection goes.
 */
public class TunnelClient
{
	/** Told of the steps of opening a tunnel. */
	public interface RecieveConnectionUpdates
	{
		void startingToEstablishConnection();

		void establishingConnection();

		void establishingConnectionEvenMore();

		void connectionEstablished(String msg);

		void thereWasAnError(String errMsg, Exception e);
	}

	private final TunnelInitInfo m_info;
	private final RecieveConnectionUpdates m_updates;
	private final LoopbackEndpoint m_endpoint;

	public TunnelClient(TunnelInitInfo info, RecieveConnectionUpdates updates)
	{
		m_info = info;
		m_updates = updates;
		m_endpoint = new LoopbackEndpoint(info.getDevice().getCloudDevice(), info.getType() + " tunnel",
				info.getType().getGreeting());
	}

	/**
	 * Opens the tunnel.
	 * @return true when open; false (the updates are told why) when the device is offline or no
	 * loopback port could be opened
	 */
	public boolean connect()
	{
		if(m_updates != null)
			m_updates.startingToEstablishConnection();
		if(!m_info.getDevice().getCloudDevice().isOnline())
		{
			if(m_updates != null)
				m_updates.thereWasAnError("Device " + m_info.getDevice().getCloudDevice().getName() + " is offline", null);
			return false;
		}
		if(m_updates != null)
			m_updates.establishingConnection();
		try
		{
			m_endpoint.open();
		}
		catch(IOException e)
		{
			if(m_updates != null)
				m_updates.thereWasAnError("Unable to open a local port for the tunnel", e);
			return false;
		}
		if(m_updates != null)
		{
			m_updates.establishingConnectionEvenMore();
			m_updates.connectionEstablished("Tunnel open at " + getConnectionUrl());
		}
		return true;
	}

	/** @return e.g. ftp://127.0.0.1:40123, or null when closed */
	public String getConnectionUrl()
	{
		String address = m_endpoint.getAddress();
		return address == null ? null : m_info.getType().getScheme() + "://" + address;
	}

	public void close()
	{
		m_endpoint.close();
	}
}
