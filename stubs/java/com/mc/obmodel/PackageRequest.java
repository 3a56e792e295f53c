// Replacement of outside code: a customer's request for a device package, an object of the account's data store.
package com.mc.obmodel;

public class PackageRequest extends DataObject
{
	private String m_dateOfRequestString;
	private int m_iD;
	private int m_packageInstanceID;
	private int m_requestStatusID;

	public PackageRequest()
	{
	}

	public String getDateOfRequestString()
	{
		return m_dateOfRequestString;
	}

	public void setDateOfRequestString(String value)
	{
		m_dateOfRequestString = value;
	}

	public int getID()
	{
		return m_iD;
	}

	public void setID(int value)
	{
		m_iD = value;
	}

	public int getPackageInstanceID()
	{
		return m_packageInstanceID;
	}

	public void setPackageInstanceID(int value)
	{
		m_packageInstanceID = value;
	}

	public int getRequestStatusID()
	{
		return m_requestStatusID;
	}

	public void setRequestStatusID(int value)
	{
		m_requestStatusID = value;
	}
}
