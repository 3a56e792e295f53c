// Replacement of outside code: a customer company and what it subscribed to, an object of the account's data store.
package com.mc.obmodel;

public class Customer extends DataObject
{
	private int m_iD;
	private String m_company;
	private int m_customerType;
	private AccountType m_accountType;
	private Muser m_primaryContactMuser;
	private CustomerCustomPackageInstanceDeviceType[] m_customerCustomPackageInstanceDeviceTypes = new CustomerCustomPackageInstanceDeviceType[0];
	private CustomerPackageInstance[] m_customerPackageInstances = new CustomerPackageInstance[0];
	private CustomerUsage[] m_customerUsages = new CustomerUsage[0];
	private PackageRequest[] m_packageRequests = new PackageRequest[0];
	private CustomerSim[] m_customerSims = new CustomerSim[0];
	private CustomerBillingCode[] m_customerBillingCodes = new CustomerBillingCode[0];
	private int m_maxUploadFrames;

	public Customer()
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

	public String getCompany()
	{
		return m_company;
	}

	public void setCompany(String value)
	{
		m_company = value;
	}

	public int getCustomerType()
	{
		return m_customerType;
	}

	public void setCustomerType(int value)
	{
		m_customerType = value;
	}

	public AccountType getAccountType()
	{
		return m_accountType;
	}

	public void setAccountType(AccountType value)
	{
		m_accountType = value;
	}

	public Muser getPrimaryContactMuser()
	{
		return m_primaryContactMuser;
	}

	public void setPrimaryContactMuser(Muser value)
	{
		m_primaryContactMuser = value;
	}

	public CustomerCustomPackageInstanceDeviceType[] getCustomerCustomPackageInstanceDeviceTypes()
	{
		return m_customerCustomPackageInstanceDeviceTypes;
	}

	public void setCustomerCustomPackageInstanceDeviceTypes(CustomerCustomPackageInstanceDeviceType[] value)
	{
		m_customerCustomPackageInstanceDeviceTypes = value;
	}

	public CustomerPackageInstance[] getCustomerPackageInstances()
	{
		return m_customerPackageInstances;
	}

	public void setCustomerPackageInstances(CustomerPackageInstance[] value)
	{
		m_customerPackageInstances = value;
	}

	public CustomerUsage[] getCustomerUsages()
	{
		return m_customerUsages;
	}

	public void setCustomerUsages(CustomerUsage[] value)
	{
		m_customerUsages = value;
	}

	public PackageRequest[] getPackageRequests()
	{
		return m_packageRequests;
	}

	public void setPackageRequests(PackageRequest[] value)
	{
		m_packageRequests = value;
	}

	public CustomerBillingCode[] getCustomerBillingCodes()
	{
		return m_customerBillingCodes;
	}

	public void setCustomerBillingCodes(CustomerBillingCode[] value)
	{
		m_customerBillingCodes = value;
	}

	/**
	 * Makes a billing code of this customer in the same data store and adds it to the customer's
	 * codes; the caller fills it inside its transaction.
	 */
	public CustomerBillingCode newCustomerBillingCode()
	{
		CustomerBillingCode code = new CustomerBillingCode();
		code.setDataAccess(getDataAccess());
		code.setCustomer(this);
		CustomerBillingCode[] codes = m_customerBillingCodes == null ? new CustomerBillingCode[0] : m_customerBillingCodes;
		code.setID(codes.length + 1);
		for (CustomerBillingCode other : codes)
			code.setID(Math.max(code.getID(), other.getID() + 1));
		m_customerBillingCodes = java.util.Arrays.copyOf(codes, codes.length + 1);
		m_customerBillingCodes[codes.length] = code;
		return code;
	}

	public CustomerSim[] getCustomerSims()
	{
		return m_customerSims;
	}

	public void setCustomerSims(CustomerSim[] value)
	{
		m_customerSims = value;
	}

	public int getMaxUploadFrames()
	{
		return m_maxUploadFrames;
	}

	public void setMaxUploadFrames(int value)
	{
		m_maxUploadFrames = value;
	}
}
