// Replacement of outside code: a device's state for the API: free, locked by this user, being cleaned.
package com.mc.api.device;

public class DeviceStatus
{
	private final boolean m_isAvailable;
	private final boolean m_isLocked;
	private final boolean m_isBeingCleaned;

	/** @param isLocked true when this user holds the device */
	public DeviceStatus(boolean isAvailable, boolean isLocked, boolean isBeingCleaned)
	{
		m_isAvailable = isAvailable;
		m_isLocked = isLocked;
		m_isBeingCleaned = isBeingCleaned;
	}

	/** @return true when no one holds the device */
	public boolean isAvailable()
	{
		return m_isAvailable;
	}

	/** @return true when this user holds the device */
	public boolean isLocked()
	{
		return m_isLocked;
	}

	public boolean isBeingCleaned()
	{
		return m_isBeingCleaned;
	}
}
