// Replacement of outside code: a SIM switch wired to a device jumper, an object of the account's data store.
package com.mc.obmodel;

public class SimSwitch extends DataObject
{
	private int m_iD;
	private int m_switchJumper;

	public SimSwitch()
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

	public int getSwitchJumper()
	{
		return m_switchJumper;
	}

	public void setSwitchJumper(int value)
	{
		m_switchJumper = value;
	}
}
