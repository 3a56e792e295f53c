// Replacement of outside code: a user of the account, an object of the account's data store.
package com.mc.obmodel;

public class Muser extends DataObject
{
	private int m_iD;
	private int m_customerID;
	private Customer m_customer;
	private String m_email;
	private String m_external_email;
	private String m_firstName;
	private String m_lastName;
	private boolean m_isFirstAcquireDevice;
	private java.util.Date m_firstAcquireDeviceDate;
	private CustomerBillingCode m_lastCustomerBillingCode;
	private int m_lastCustomerBillingCodeWID;
	private UserGroup[] m_individualUserGroups = new UserGroup[0];
	private MuserUserGroup[] m_muserUserGroups = new MuserUserGroup[0];
	private VdlAuthenticationCode[] m_vdlAuthenticationCodes = new VdlAuthenticationCode[0];

	public Muser()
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

	public int getCustomerID()
	{
		return m_customerID;
	}

	public void setCustomerID(int value)
	{
		m_customerID = value;
	}

	public Customer getCustomer()
	{
		return m_customer;
	}

	public void setCustomer(Customer value)
	{
		m_customer = value;
	}

	public String getEmail()
	{
		return m_email;
	}

	public void setEmail(String value)
	{
		m_email = value;
	}

	public String getexternal_email()
	{
		return m_external_email;
	}

	public void setexternal_email(String value)
	{
		m_external_email = value;
	}

	public String getFirstName()
	{
		return m_firstName;
	}

	public void setFirstName(String value)
	{
		m_firstName = value;
	}

	public String getLastName()
	{
		return m_lastName;
	}

	public void setLastName(String value)
	{
		m_lastName = value;
	}

	public boolean getIsFirstAcquireDevice()
	{
		return m_isFirstAcquireDevice;
	}

	public void setIsFirstAcquireDevice(boolean value)
	{
		m_isFirstAcquireDevice = value;
	}

	public java.util.Date getFirstAcquireDeviceDate()
	{
		return m_firstAcquireDeviceDate;
	}

	public void setFirstAcquireDeviceDate(java.util.Date value)
	{
		m_firstAcquireDeviceDate = value;
	}

	public CustomerBillingCode getLastCustomerBillingCode()
	{
		return m_lastCustomerBillingCode;
	}

	/** Sets the user's current billing code; its ID becomes the last billing code WID (-1 for none). */
	public void setLastCustomerBillingCode(CustomerBillingCode value)
	{
		m_lastCustomerBillingCode = value;
		m_lastCustomerBillingCodeWID = value == null ? -1 : value.getID();
	}

	public int getLastCustomerBillingCodeWID()
	{
		return m_lastCustomerBillingCodeWID;
	}

	public void setLastCustomerBillingCodeWID(int value)
	{
		m_lastCustomerBillingCodeWID = value;
	}

	public UserGroup[] getIndividualUserGroups()
	{
		return m_individualUserGroups;
	}

	public void setIndividualUserGroups(UserGroup[] value)
	{
		m_individualUserGroups = value;
	}

	public MuserUserGroup[] getMuserUserGroups()
	{
		return m_muserUserGroups;
	}

	public void setMuserUserGroups(MuserUserGroup[] value)
	{
		m_muserUserGroups = value;
	}

	public VdlAuthenticationCode[] getVdlAuthenticationCodes()
	{
		return m_vdlAuthenticationCodes;
	}

	public void setVdlAuthenticationCodes(VdlAuthenticationCode[] value)
	{
		m_vdlAuthenticationCodes = value;
	}

	/** Stamps the date of the user's first device acquisition with the current time. */
	public void setFirstAcquireDeviceDate()
	{
		m_firstAcquireDeviceDate = new java.util.Date();
	}
}
