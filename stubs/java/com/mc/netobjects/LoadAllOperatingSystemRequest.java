// Replacement of outside code: a request for every device operating system (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for every device operating system.
 */
public class LoadAllOperatingSystemRequest extends NetMessage
{
	private boolean m_isSync;

	public LoadAllOperatingSystemRequest()
	{
	}

	public boolean getIsSync()
	{
		return m_isSync;
	}

	public void setIsSync(boolean isSync)
	{
		m_isSync = isSync;
	}
}
