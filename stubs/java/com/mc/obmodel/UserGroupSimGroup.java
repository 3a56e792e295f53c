// Replacement of outside code: the link of a user group to a SIM group, an object of the account's data store.
package com.mc.obmodel;

public class UserGroupSimGroup extends DataObject
{
	private SimGroup m_simGroup;

	public UserGroupSimGroup()
	{
	}

	public SimGroup getSimGroup()
	{
		return m_simGroup;
	}

	public void setSimGroup(SimGroup value)
	{
		m_simGroup = value;
	}
}
