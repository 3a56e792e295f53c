// Replacement of outside code: an administration request to a device's server: reload the device or restart (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * An administration request to a device's server: reload the device or restart.
 */
public class EnsembleAdministration extends NetMessage
{
	private boolean m_reloadDevice;
	private int m_reloadDeviceID;
	private boolean m_delayedRestart;
	private boolean m_immediateRestart;

	public EnsembleAdministration()
	{
	}

	public boolean getReloadDevice()
	{
		return m_reloadDevice;
	}

	public void setReloadDevice(boolean reloadDevice)
	{
		m_reloadDevice = reloadDevice;
	}

	public int getReloadDeviceID()
	{
		return m_reloadDeviceID;
	}

	public void setReloadDeviceID(int reloadDeviceID)
	{
		m_reloadDeviceID = reloadDeviceID;
	}

	public boolean getDelayedRestart()
	{
		return m_delayedRestart;
	}

	public void setDelayedRestart(boolean delayedRestart)
	{
		m_delayedRestart = delayedRestart;
	}

	public boolean getImmediateRestart()
	{
		return m_immediateRestart;
	}

	public void setImmediateRestart(boolean immediateRestart)
	{
		m_immediateRestart = immediateRestart;
	}
}
