// Replacement of outside code: the state of a cleanup script set run on a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The state of a cleanup script set run on a device.
 */
public class ResponseCleanupScriptsetStatus extends NetMessage
{
	private CleanupScriptObject m_cleanupScriptObject;
	private boolean m_isFinished;
	private boolean m_isSuccess;
	private boolean m_isStoppedByForce;

	public ResponseCleanupScriptsetStatus()
	{
	}

	/**
	 * @return the message as a {@code ResponseCleanupScriptsetStatus}, or null when it is another kind of message
	 */
	public static ResponseCleanupScriptsetStatus factory(NetMessage message)
	{
		return message instanceof ResponseCleanupScriptsetStatus ? (ResponseCleanupScriptsetStatus) message : null;
	}

	public CleanupScriptObject getCleanupScriptObject()
	{
		return m_cleanupScriptObject;
	}

	public void setCleanupScriptObject(CleanupScriptObject cleanupScriptObject)
	{
		m_cleanupScriptObject = cleanupScriptObject;
	}

	public boolean getIsFinished()
	{
		return m_isFinished;
	}

	public void setIsFinished(boolean isFinished)
	{
		m_isFinished = isFinished;
	}

	public boolean getIsSuccess()
	{
		return m_isSuccess;
	}

	public void setIsSuccess(boolean isSuccess)
	{
		m_isSuccess = isSuccess;
	}

	public boolean getIsStoppedByForce()
	{
		return m_isStoppedByForce;
	}

	public void setIsStoppedByForce(boolean isStoppedByForce)
	{
		m_isStoppedByForce = isStoppedByForce;
	}
}
