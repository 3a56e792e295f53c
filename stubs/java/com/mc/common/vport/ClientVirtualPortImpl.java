// Stand-in for the device cloud: the virtual port implementations, each a loopback socket standing for the device's USB or COM port.
package com.mc.common.vport;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.tunnel.LoopbackEndpoint;
import java.io.IOException;

/**
 * A virtual USB ("ELTIMA_USB") or COM ("ELTIMA_COM") port: a {@link LoopbackEndpoint} on
 * 127.0.0.1 whose traffic is recorded on the stand-in device.
 */
public class ClientVirtualPortImpl implements ClientVirutalPort
{
	private final String m_type;
	private LoopbackEndpoint m_endpoint;

	private ClientVirtualPortImpl(String type)
	{
		m_type = type;
	}

	/**
	 * @return the implementation of the port type
	 * @throws UnsupportedVirtualPortImplException for a type other than a USB or COM port
	 */
	public static ClientVirutalPort getVirtualPortImpl(String type) throws UnsupportedVirtualPortImplException
	{
		if(type == null || !(type.toUpperCase().endsWith("_USB") || type.toUpperCase().endsWith("_COM")))
			throw new UnsupportedVirtualPortImplException(type);
		return new ClientVirtualPortImpl(type);
	}

	@Override
	public String getClientInitMessage()
	{
		return "Opening a virtual " + (m_type.toUpperCase().endsWith("_USB") ? "USB" : "COM") + " port on this machine";
	}

	@Override
	public synchronized String connect(DeviceIF device)
	{
		disconnect();
		LoopbackEndpoint endpoint = new LoopbackEndpoint(device.getCloudDevice(), m_type + " port", null);
		try
		{
			endpoint.open();
		}
		catch(IOException e)
		{
			Log.error("Unable to open a local port for " + m_type, e);
			return null;
		}
		m_endpoint = endpoint;
		return endpoint.getAddress();
	}

	@Override
	public synchronized void disconnect()
	{
		if(m_endpoint != null)
		{
			m_endpoint.close();
			m_endpoint = null;
		}
	}
}
