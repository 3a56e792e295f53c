// Replacement of outside code: a request to be told when a device comes online (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to be told when a device comes online.
 */
public class DeviceSearchAlertRequest extends NetMessage
{
	private int m_customerID;
	private int m_muserID;
	private int m_alertType;
	private int m_deviceMCD;

	public DeviceSearchAlertRequest()
	{
	}

	public int getCustomerID()
	{
		return m_customerID;
	}

	public void setCustomerID(int customerID)
	{
		m_customerID = customerID;
	}

	public int getMuserID()
	{
		return m_muserID;
	}

	public void setMuserID(int muserID)
	{
		m_muserID = muserID;
	}

	public int getAlertType()
	{
		return m_alertType;
	}

	public void setAlertType(int alertType)
	{
		m_alertType = alertType;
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
