// Replacement of outside code: the link of a SIM card to a device package, an object of the account's data store.
package com.mc.obmodel;

public class SimCardPackageInstance extends DataObject
{
	private int m_simCardID;

	public SimCardPackageInstance()
	{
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
