// Replacement of outside code: a request for every carrier network (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for every carrier network.
 */
public class LoadAllCarrierRequest extends NetMessage
{
	private boolean m_isSync;

	public LoadAllCarrierRequest()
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
