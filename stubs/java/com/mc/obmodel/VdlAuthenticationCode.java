// Replacement of outside code: a user's code for a vendor device lab package, an object of the account's data store.
package com.mc.obmodel;

public class VdlAuthenticationCode extends DataObject
{
	private boolean m_isValidated;
	private String m_vdlTypeID;

	public VdlAuthenticationCode()
	{
	}

	public boolean getIsValidated()
	{
		return m_isValidated;
	}

	public void setIsValidated(boolean value)
	{
		m_isValidated = value;
	}

	public String getVdlTypeID()
	{
		return m_vdlTypeID;
	}

	public void setVdlTypeID(String value)
	{
		m_vdlTypeID = value;
	}
}
