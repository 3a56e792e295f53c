// Replacement of outside code: a group of users, an object of the account's data store.
package com.mc.obmodel;

public class UserGroup extends DataObject
{
	private UserGroupSimGroup[] m_userGroupSimGroups = new UserGroupSimGroup[0];

	public UserGroup()
	{
	}

	public UserGroupSimGroup[] getUserGroupSimGroups()
	{
		return m_userGroupSimGroups;
	}

	public void setUserGroupSimGroups(UserGroupSimGroup[] value)
	{
		m_userGroupSimGroups = value;
	}
}
