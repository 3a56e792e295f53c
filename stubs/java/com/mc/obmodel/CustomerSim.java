// Replacement of outside code: a SIM card owned by a customer, an object of the account's data store.
package com.mc.obmodel;

public class CustomerSim extends DataObject
{
	private SimCard m_simCard;
	private int m_simCardID;

	public CustomerSim()
	{
	}

	public SimCard getSimCard()
	{
		return m_simCard;
	}

	public void setSimCard(SimCard value)
	{
		m_simCard = value;
	}

	public int getSimCardID()
	{
		return m_simCardID;
	}

	public void setSimCardID(int value)
	{
		m_simCardID = value;
	}
}
