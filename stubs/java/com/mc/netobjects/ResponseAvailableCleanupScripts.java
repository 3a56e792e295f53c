// Replacement of outside code: a device's cleanup scripts (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A device's cleanup scripts.
 */
public class ResponseAvailableCleanupScripts extends NetMessage
{
	private CleanupScriptObject[] m_cleanupScriptObject = new CleanupScriptObject[0];

	public ResponseAvailableCleanupScripts()
	{
	}

	/**
	 * @return the message as a {@code ResponseAvailableCleanupScripts}, or null when it is another kind of message
	 */
	public static ResponseAvailableCleanupScripts factory(NetMessage message)
	{
		return message instanceof ResponseAvailableCleanupScripts ? (ResponseAvailableCleanupScripts) message : null;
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
