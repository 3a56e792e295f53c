// Replacement of outside code: a billing code a customer charges device time to, an object of the account's data store.
package com.mc.obmodel;

public class CustomerBillingCode extends DataObject
{
	private int m_iD;
	private String m_name;
	private String m_description;
	private Customer m_customer;
	private Muser m_createdByMuser;
	private java.util.Date m_createdAt;
	private int m_currentUsageInSeconds;

	public CustomerBillingCode()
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

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String value)
	{
		m_description = value;
	}

	public Customer getCustomer()
	{
		return m_customer;
	}

	public void setCustomer(Customer value)
	{
		m_customer = value;
	}

	public Muser getCreatedByMuser()
	{
		return m_createdByMuser;
	}

	public void setCreatedByMuser(Muser value)
	{
		m_createdByMuser = value;
	}

	public java.util.Date getCreatedAt()
	{
		return m_createdAt;
	}

	public void setCreatedAt(java.util.Date value)
	{
		m_createdAt = value;
	}

	public int getCurrentUsageInSeconds()
	{
		return m_currentUsageInSeconds;
	}

	public void setCurrentUsageInSeconds(int value)
	{
		m_currentUsageInSeconds = value;
	}

	/** Stamps the code with the current time. */
	public void setCreatedAt()
	{
		m_createdAt = new java.util.Date();
	}

	/** The creation time as "yyyy-MM-dd HH:mm", or an empty string when unknown. */
	public String getCreatedAtString()
	{
		return m_createdAt == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(m_createdAt);
	}

	/** The name, as a choice of billing codes shows the code. */
	@Override
	public String toString()
	{
		return m_name;
	}
}
