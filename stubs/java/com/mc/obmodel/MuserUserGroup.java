// Replacement of outside code: the link of a user to a user group, an object of the account's data store.
package com.mc.obmodel;

public class MuserUserGroup extends DataObject
{
	private UserGroup m_userGroup;

	public MuserUserGroup()
	{
	}

	public UserGroup getUserGroup()
	{
		return m_userGroup;
	}

	public void setUserGroup(UserGroup value)
	{
		m_userGroup = value;
	}
}
