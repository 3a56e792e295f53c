// Replacement of outside code: a request for the device packages a customer may add (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for the device packages a customer may add.
 */
public class AvailablePackageRequest extends NetMessage
{
	private int m_customerID;

	public AvailablePackageRequest()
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
}
