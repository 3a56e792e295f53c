// Replacement of outside code: a key of a device and how it is pressed, an object of the account's data store.
package com.mc.obmodel;

public class KeyDeviceMap extends DataObject
{
	private boolean m_isIndependentKey;
	private String m_keyVirtualID;

	public KeyDeviceMap()
	{
	}

	public boolean getIsIndependentKey()
	{
		return m_isIndependentKey;
	}

	public void setIsIndependentKey(boolean value)
	{
		m_isIndependentKey = value;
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
