// Replacement of outside code: a request for the devices of a package (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for the devices of a package.
 */
public class PackageDeviceRequest extends NetMessage
{
	private int m_packageID;
	private boolean m_loadDefinitionOnly;

	public PackageDeviceRequest()
	{
	}

	public int getPackageID()
	{
		return m_packageID;
	}

	public void setPackageID(int packageID)
	{
		m_packageID = packageID;
	}

	public boolean getLoadDefinitionOnly()
	{
		return m_loadDefinitionOnly;
	}

	public void setLoadDefinitionOnly(boolean loadDefinitionOnly)
	{
		m_loadDefinitionOnly = loadDefinitionOnly;
	}
}
