// Replacement of outside code: a device package: a named set of devices, an object of the account's data store.
package com.mc.obmodel;

public class PackageInstance extends DataCollection
{
	private int m_iD;
	private String m_name;
	private boolean m_isManaged;
	private int m_lastServerVersion;
	private int m_packageCategoryID;
	private int m_packageInstanceCategory;
	private int m_packageTypeID;
	private String m_vdlType;
	private String m_vdlTypeID;
	private CustomerPackageInstanceDevice[] m_customerPackageInstanceDevices = new CustomerPackageInstanceDevice[0];
	private CustomerUsage[] m_customerUsages = new CustomerUsage[0];
	private PackageInstanceDevice[] m_packageInstanceDevices = new PackageInstanceDevice[0];

	public PackageInstance()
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

	public boolean getIsManaged()
	{
		return m_isManaged;
	}

	public void setIsManaged(boolean value)
	{
		m_isManaged = value;
	}

	public int getLastServerVersion()
	{
		return m_lastServerVersion;
	}

	public void setLastServerVersion(int value)
	{
		m_lastServerVersion = value;
	}

	public int getPackageCategoryID()
	{
		return m_packageCategoryID;
	}

	public void setPackageCategoryID(int value)
	{
		m_packageCategoryID = value;
	}

	public int getPackageInstanceCategory()
	{
		return m_packageInstanceCategory;
	}

	public void setPackageInstanceCategory(int value)
	{
		m_packageInstanceCategory = value;
	}

	public int getPackageTypeID()
	{
		return m_packageTypeID;
	}

	public void setPackageTypeID(int value)
	{
		m_packageTypeID = value;
	}

	public String getVdlType()
	{
		return m_vdlType;
	}

	public void setVdlType(String value)
	{
		m_vdlType = value;
	}

	public String getVdlTypeID()
	{
		return m_vdlTypeID;
	}

	public void setVdlTypeID(String value)
	{
		m_vdlTypeID = value;
	}

	public CustomerPackageInstanceDevice[] getCustomerPackageInstanceDevices()
	{
		return m_customerPackageInstanceDevices;
	}

	public void setCustomerPackageInstanceDevices(CustomerPackageInstanceDevice[] value)
	{
		m_customerPackageInstanceDevices = value;
	}

	public CustomerUsage[] getCustomerUsages()
	{
		return m_customerUsages;
	}

	public void setCustomerUsages(CustomerUsage[] value)
	{
		m_customerUsages = value;
	}

	public PackageInstanceDevice[] getPackageInstanceDevices()
	{
		return m_packageInstanceDevices;
	}

	public void setPackageInstanceDevices(PackageInstanceDevice[] value)
	{
		m_packageInstanceDevices = value;
	}
}
