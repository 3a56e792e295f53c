// Replacement of outside code: a device the user held when the last session ended, with the usage it was held under (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A device the user held when the last session ended, with the usage it was held under.
 */
public class ConflictDeviceListResponce extends NetMessage
{
	private int m_deviceID;
	private int m_userUsageID;
	private int m_customerUsageID;
	private int m_customerPakcageInstanceID;

	public ConflictDeviceListResponce()
	{
	}

	/**
	 * @return the message as a {@code ConflictDeviceListResponce}, or null when it is another kind of message
	 */
	public static ConflictDeviceListResponce factory(NetMessage message)
	{
		return message instanceof ConflictDeviceListResponce ? (ConflictDeviceListResponce) message : null;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public int getUserUsageID()
	{
		return m_userUsageID;
	}

	public void setUserUsageID(int userUsageID)
	{
		m_userUsageID = userUsageID;
	}

	public int getCustomerUsageID()
	{
		return m_customerUsageID;
	}

	public void setCustomerUsageID(int customerUsageID)
	{
		m_customerUsageID = customerUsageID;
	}

	public int getCustomerPakcageInstanceID()
	{
		return m_customerPakcageInstanceID;
	}

	public void setCustomerPakcageInstanceID(int customerPakcageInstanceID)
	{
		m_customerPakcageInstanceID = customerPakcageInstanceID;
	}
}
