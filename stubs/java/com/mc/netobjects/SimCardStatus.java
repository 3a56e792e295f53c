// Replacement of outside code: the state of a SIM card slot (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * The state of a SIM card slot.
 */
public class SimCardStatus
{
	private int m_simPosition;
	private boolean m_simPresent;
	private boolean m_simAvailable;
	private int m_lockedByDevice;

	public SimCardStatus()
	{
	}

	public int getSimPosition()
	{
		return m_simPosition;
	}

	public void setSimPosition(int simPosition)
	{
		m_simPosition = simPosition;
	}

	public boolean getSimPresent()
	{
		return m_simPresent;
	}

	public void setSimPresent(boolean simPresent)
	{
		m_simPresent = simPresent;
	}

	public boolean getSimAvailable()
	{
		return m_simAvailable;
	}

	public void setSimAvailable(boolean simAvailable)
	{
		m_simAvailable = simAvailable;
	}

	public int getLockedByDevice()
	{
		return m_lockedByDevice;
	}

	public void setLockedByDevice(int lockedByDevice)
	{
		m_lockedByDevice = lockedByDevice;
	}
}
