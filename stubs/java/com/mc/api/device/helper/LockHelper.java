// Replacement of outside code: how a device is locked: the lock kind and how long to wait for it.
package com.mc.api.device.helper;

public class LockHelper
{
	public enum LockType
	{
		PRIMARY, TEST, MONITOR, SUBTEST
	}

	private final LockType m_lockType;
	private int m_waitTime;

	public LockHelper(LockType lockType)
	{
		m_lockType = lockType;
	}

	public LockType getLockType()
	{
		return m_lockType;
	}

	public int getWaitTime()
	{
		return m_waitTime;
	}

	/** Seconds to keep trying while the device is taken. */
	public void setWaitTime(int waitTime)
	{
		m_waitTime = waitTime;
	}
}
