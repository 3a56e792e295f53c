// Replacement of outside code: a request to stop a running cleanup script set (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to stop a running cleanup script set.
 */
public class RequestStopCleanupScriptset extends NetMessage
{
	private CleanupScriptObject m_cleanupScriptObject;

	public RequestStopCleanupScriptset()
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
