// Replacement of outside code: a test project of the account, an object of the account's data store.
package com.mc.obmodel;

public class Project extends DataObject
{

	public Project()
	{
	}
}
