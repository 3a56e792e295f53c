// Replacement of outside code: a request for a device's usage tips (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for a device's usage tips.
 */
public class DeviceUsageTipsRequest extends NetMessage
{
	private String m_serverToken;
	private int m_deviceMCD;

	public DeviceUsageTipsRequest()
	{
	}

	public String getServerToken()
	{
		return m_serverToken;
	}

	public void setServerToken(String serverToken)
	{
		m_serverToken = serverToken;
	}

	public int getDeviceMCD()
	{
		return m_deviceMCD;
	}

	public void setDeviceMCD(int deviceMCD)
	{
		m_deviceMCD = deviceMCD;
	}
}
