// Replacement of outside code: a request to store the done and visible flags of cleanup script sets (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to store the done and visible flags of cleanup script sets.
 */
public class RequestUpdateCleanupScriptsetStatus extends NetMessage
{
	private CleanupScriptObject[] m_cleanupScriptObject = new CleanupScriptObject[0];

	public RequestUpdateCleanupScriptsetStatus()
	{
	}

	public CleanupScriptObject[] getCleanupScriptObject()
	{
		return m_cleanupScriptObject;
	}

	public void setCleanupScriptObject(CleanupScriptObject[] cleanupScriptObject)
	{
		m_cleanupScriptObject = cleanupScriptObject != null ? cleanupScriptObject : new CleanupScriptObject[0];
	}
}
