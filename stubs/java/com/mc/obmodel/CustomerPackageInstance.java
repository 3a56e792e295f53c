// Replacement of outside code: a customer's subscription to a device package, an object of the account's data store.
package com.mc.obmodel;

public class CustomerPackageInstance extends DataObject
{
	private int m_iD;
	private boolean m_isRequiresApproval;
	private boolean m_isValidated;
	private int m_packageInstanceID;

	public CustomerPackageInstance()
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

	public boolean getIsRequiresApproval()
	{
		return m_isRequiresApproval;
	}

	public void setIsRequiresApproval(boolean value)
	{
		m_isRequiresApproval = value;
	}

	public boolean getIsValidated()
	{
		return m_isValidated;
	}

	public void setIsValidated(boolean value)
	{
		m_isValidated = value;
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
