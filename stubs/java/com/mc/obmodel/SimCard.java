// Replacement of outside code: a SIM card in a SIM switch, an object of the account's data store.
package com.mc.obmodel;

public class SimCard extends DataObject
{
	private Carrier m_carrier;
	private int m_iD;
	private String m_imei;
	private String m_name;
	private String m_phoneNum;
	private int m_simSwitchID;
	private int m_simSwitchPosition;

	public SimCard()
	{
	}

	public Carrier getCarrier()
	{
		return m_carrier;
	}

	public void setCarrier(Carrier value)
	{
		m_carrier = value;
	}

	public int getID()
	{
		return m_iD;
	}

	public void setID(int value)
	{
		m_iD = value;
	}

	public String getImei()
	{
		return m_imei;
	}

	public void setImei(String value)
	{
		m_imei = value;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String value)
	{
		m_name = value;
	}

	public String getPhoneNum()
	{
		return m_phoneNum;
	}

	public void setPhoneNum(String value)
	{
		m_phoneNum = value;
	}

	public int getSimSwitchID()
	{
		return m_simSwitchID;
	}

	public void setSimSwitchID(int value)
	{
		m_simSwitchID = value;
	}

	public int getSimSwitchPosition()
	{
		return m_simSwitchPosition;
	}

	public void setSimSwitchPosition(int value)
	{
		m_simSwitchPosition = value;
	}
}
