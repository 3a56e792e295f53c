// Replacement of outside code: a device found by a feature filter (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A device found by a feature filter.
 */
public class DeviceMCDs
{
	private int m_mcd;

	public DeviceMCDs()
	{
	}

	public int getMCD()
	{
		return m_mcd;
	}

	public void setMCD(int mcd)
	{
		m_mcd = mcd;
	}
}
