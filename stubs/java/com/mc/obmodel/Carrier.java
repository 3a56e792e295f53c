// Replacement of outside code: a mobile carrier, an object of the account's data store.
package com.mc.obmodel;

public class Carrier extends DataObject
{
	private int m_iD;
	private String m_name;

	public Carrier()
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

	public String getName()
	{
		return m_name;
	}

	public void setName(String value)
	{
		m_name = value;
	}
}
