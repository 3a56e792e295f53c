// Replacement of outside code: a software platform of a device, an object of the account's data store.
package com.mc.obmodel;

public class DevicePlatform extends DataObject
{
	private int m_applicationPlatformWID;
	private int m_keyPlatformWID;

	public DevicePlatform()
	{
	}

	public int getApplicationPlatformWID()
	{
		return m_applicationPlatformWID;
	}

	public void setApplicationPlatformWID(int value)
	{
		m_applicationPlatformWID = value;
	}

	public int getKeyPlatformWID()
	{
		return m_keyPlatformWID;
	}

	public void setKeyPlatformWID(int value)
	{
		m_keyPlatformWID = value;
	}
}
