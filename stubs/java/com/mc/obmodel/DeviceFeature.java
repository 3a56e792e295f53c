// Replacement of outside code: a device feature devices can be filtered by, an object of the account's data store.
package com.mc.obmodel;

public class DeviceFeature extends DataObject
{
	private int m_iD;
	private boolean m_isLookup;
	private String m_name;

	public DeviceFeature()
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

	public boolean getIsLookup()
	{
		return m_isLookup;
	}

	public void setIsLookup(boolean value)
	{
		m_isLookup = value;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String value)
	{
		m_name = value;
	}
}
