// Replacement of outside code: a key pattern of a device type, with the key mode it needs, an object of the account's data store.
package com.mc.obmodel;

public class KeyDevicePattern extends DataObject
{
	private String m_keyModeID;
	private String m_keyVirtualID;

	public KeyDevicePattern()
	{
	}

	public String getKeyModeID()
	{
		return m_keyModeID;
	}

	public void setKeyModeID(String value)
	{
		m_keyModeID = value;
	}

	public String getKeyVirtualID()
	{
		return m_keyVirtualID;
	}

	public void setKeyVirtualID(String value)
	{
		m_keyVirtualID = value;
	}
}
