// Replacement of outside code: the link of a customer SIM card to a SIM group, an object of the account's data store.
package com.mc.obmodel;

public class CustomerSimSimGroup extends DataObject
{
	private CustomerSim m_customerSim;

	public CustomerSimSimGroup()
	{
	}

	public CustomerSim getCustomerSim()
	{
		return m_customerSim;
	}

	public void setCustomerSim(CustomerSim value)
	{
		m_customerSim = value;
	}
}
