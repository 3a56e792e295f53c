// Replacement of outside code: a customer's usage account on a device package, an object of the account's data store.
package com.mc.obmodel;

public class CustomerUsage extends DataObject
{
	private int m_iD;
	private MuserUsage[] m_muserUsages = new MuserUsage[0];
	private PackageInstance m_packageInstance;
	private int m_packageInstanceID;

	public CustomerUsage()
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

	public MuserUsage[] getMuserUsages()
	{
		return m_muserUsages;
	}

	public void setMuserUsages(MuserUsage[] value)
	{
		m_muserUsages = value;
	}

	public PackageInstance getPackageInstance()
	{
		return m_packageInstance;
	}

	public void setPackageInstance(PackageInstance value)
	{
		m_packageInstance = value;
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
