// Replacement of outside code: one key to press on a device, with its hold time and the delay after it (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * One key to press on a device, with its hold time and the delay after it.
 */
public class KeyData
{
	private String m_vKeyCode;
	private int m_holdTime;
	private int m_delayTime;

	public KeyData()
	{
	}

	public String getVKeyCode()
	{
		return m_vKeyCode;
	}

	public void setVKeyCode(String vKeyCode)
	{
		m_vKeyCode = vKeyCode;
	}

	public int getHoldTime()
	{
		return m_holdTime;
	}

	public void setHoldTime(int holdTime)
	{
		m_holdTime = holdTime;
	}

	public int getDelayTime()
	{
		return m_delayTime;
	}

	public void setDelayTime(int delayTime)
	{
		m_delayTime = delayTime;
	}
}
