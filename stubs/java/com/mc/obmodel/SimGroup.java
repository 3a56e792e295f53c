// Replacement of outside code: a group of SIM cards, an object of the account's data store.
package com.mc.obmodel;

public class SimGroup extends DataObject
{
	private CustomerSimSimGroup[] m_customerSimSimGroups = new CustomerSimSimGroup[0];

	public SimGroup()
	{
	}

	public CustomerSimSimGroup[] getCustomerSimSimGroups()
	{
		return m_customerSimSimGroups;
	}

	public void setCustomerSimSimGroups(CustomerSimSimGroup[] value)
	{
		m_customerSimSimGroups = value;
	}
}
