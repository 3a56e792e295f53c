// Replacement of outside code: a request for a named BREW operation on a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for a named BREW operation on a device.
 */
public class BrewOperationRequest extends NetMessage
{
	private String m_operationName;
	private String m_optionalData;
	private int m_commPort;

	public BrewOperationRequest()
	{
	}

	public String getOperationName()
	{
		return m_operationName;
	}

	public void setOperationName(String operationName)
	{
		m_operationName = operationName;
	}

	public String getOptionalData()
	{
		return m_optionalData;
	}

	public void setOptionalData(String optionalData)
	{
		m_optionalData = optionalData;
	}

	public int getCommPort()
	{
		return m_commPort;
	}

	public void setCommPort(int commPort)
	{
		m_commPort = commPort;
	}
}
