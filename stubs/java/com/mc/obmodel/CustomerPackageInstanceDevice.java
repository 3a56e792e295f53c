// Replacement of outside code: a device a customer added to a package, an object of the account's data store.
package com.mc.obmodel;

public class CustomerPackageInstanceDevice extends DataObject
{
	private int m_customerID;
	private int m_deviceID;

	public CustomerPackageInstanceDevice()
	{
	}

	public int getCustomerID()
	{
		return m_customerID;
	}

	public void setCustomerID(int value)
	{
		m_customerID = value;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int value)
	{
		m_deviceID = value;
	}
}
