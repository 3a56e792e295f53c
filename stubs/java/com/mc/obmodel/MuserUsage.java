// Replacement of outside code: a user's share of a customer usage account, an object of the account's data store.
package com.mc.obmodel;

public class MuserUsage extends DataObject
{
	private CustomerUsage m_customerUsage;
	private int m_customerUsageID;
	private int m_iD;
	private Muser m_muser;
	private int m_muserID;

	public MuserUsage()
	{
	}

	public CustomerUsage getCustomerUsage()
	{
		return m_customerUsage;
	}

	public void setCustomerUsage(CustomerUsage value)
	{
		m_customerUsage = value;
	}

	public int getCustomerUsageID()
	{
		return m_customerUsageID;
	}

	public void setCustomerUsageID(int value)
	{
		m_customerUsageID = value;
	}

	public int getID()
	{
		return m_iD;
	}

	public void setID(int value)
	{
		m_iD = value;
	}

	public Muser getMuser()
	{
		return m_muser;
	}

	public void setMuser(Muser value)
	{
		m_muser = value;
	}

	public int getMuserID()
	{
		return m_muserID;
	}

	public void setMuserID(int value)
	{
		m_muserID = value;
	}
}
