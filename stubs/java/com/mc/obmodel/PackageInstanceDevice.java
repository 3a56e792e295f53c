// Replacement of outside code: the link of a device to a package, an object of the account's data store.
package com.mc.obmodel;

public class PackageInstanceDevice extends DataObject
{
	private int m_iD;
	private int m_deviceID;
	private int m_packageInstanceID;

	public PackageInstanceDevice()
	{
	}

	public int getID()
	{
		return m_iD;
	}

	public void setID(int value)
	{
		m_iD = value;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int value)
	{
		m_deviceID = value;
	}

	public int getPackageInstanceID()
	{
		return m_packageInstanceID;
	}

	public void setPackageInstanceID(int value)
	{
		m_packageInstanceID = value;
	}
}
