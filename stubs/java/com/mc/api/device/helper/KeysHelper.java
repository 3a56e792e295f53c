// Replacement of outside code: how keys and touches are sent: hold and delay times, touch offset.
package com.mc.api.device.helper;

public class KeysHelper
{
	private int m_holdTime = 100;
	private int m_delayTime = 100;
	private int m_touchXOffset;
	private int m_touchYOffset;
	private boolean m_waitForCompletion;

	public int getHoldTime()
	{
		return m_holdTime;
	}

	/** Milliseconds each key or touch is held. */
	public void setHoldTime(int holdTime)
	{
		m_holdTime = holdTime;
	}

	public int getDelayTime()
	{
		return m_delayTime;
	}

	/** Milliseconds between two keys. */
	public void setDelayTime(int delayTime)
	{
		m_delayTime = delayTime;
	}

	public int getTouchXOffset()
	{
		return m_touchXOffset;
	}

	/** Added to a found location's x before touching it. */
	public void setTouchXOffset(int touchXOffset)
	{
		m_touchXOffset = touchXOffset;
	}

	public int getTouchYOffset()
	{
		return m_touchYOffset;
	}

	public void setTouchYOffset(int touchYOffset)
	{
		m_touchYOffset = touchYOffset;
	}

	public boolean isWaitForCompletion()
	{
		return m_waitForCompletion;
	}

	/** True to return only once the device took every key. */
	public void setWaitForCompletion(boolean waitForCompletion)
	{
		m_waitForCompletion = waitForCompletion;
	}
}
