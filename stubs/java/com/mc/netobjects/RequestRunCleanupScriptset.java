// Replacement of outside code: a request to run a cleanup script set on a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to run a cleanup script set on a device.
 */
public class RequestRunCleanupScriptset extends NetMessage
{
	private CleanupScriptObject m_cleanupScriptObject;

	public RequestRunCleanupScriptset()
	{
	}

	public CleanupScriptObject getCleanupScriptObject()
	{
		return m_cleanupScriptObject;
	}

	public void setCleanupScriptObject(CleanupScriptObject cleanupScriptObject)
	{
		m_cleanupScriptObject = cleanupScriptObject;
	}
}
