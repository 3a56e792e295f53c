// Replacement of outside code: a test project of the account, an object of the account's data store.
package com.mc.obmodel;

public class Project extends DataObject
{

	private int m_id;
	private String m_name;

	public Project()
	{
	}

	public int getID()
	{
		return m_id;
	}

	public void setID(int value)
	{
		m_id = value;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String value)
	{
		m_name = value;
	}
}
