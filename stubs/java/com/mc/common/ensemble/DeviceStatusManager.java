// Stand-in for the device cloud: the status of one device as the cloud last reported it.
package com.mc.common.ensemble;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.net.cloud.CloudDevice;
import com.mc.netobjects.DeviceUpdate;
import com.mc.obmodel.DataAccess;

/**
 * The status of a device: online, available, owner, reserving user, being cleaned. It is read
 * from the stand-in cloud's device; a status update received marks the device seen, and a
 * ghosted device counts as offline.
 */
public class DeviceStatusManager
{
	private final int m_deviceID;
	private final DataAccess m_dataAccess;
	private DeviceUpdate m_lastUpdate;
	private boolean m_ghosted;

	public DeviceStatusManager(int deviceID, DataAccess dataAccess)
	{
		m_deviceID = deviceID;
		m_dataAccess = dataAccess;
	}

	private CloudDevice device()
	{
		return m_dataAccess.getCloud().getDevice(m_deviceID);
	}

	public synchronized void setDeviceUpdate(DeviceUpdate deviceUpdate)
	{
		m_lastUpdate = deviceUpdate;
	}

	/** @return the last status update received, or null */
	public synchronized DeviceUpdate getDeviceUpdate()
	{
		return m_lastUpdate;
	}

	public synchronized void setGhosted(boolean ghosted)
	{
		m_ghosted = ghosted;
	}

	public synchronized boolean isGhosted()
	{
		return m_ghosted;
	}

	public boolean getDeviceOnline()
	{
		CloudDevice device = device();
		return device != null && device.isOnline() && !isGhosted();
	}

	public boolean getDeviceAvailable()
	{
		CloudDevice device = device();
		return device != null && device.isAvailable() && !isGhosted();
	}

	public boolean getDeviceBeingCleaned()
	{
		CloudDevice device = device();
		return device != null && device.isBeingCleaned();
	}

	public boolean isBeingCleaned()
	{
		return getDeviceBeingCleaned();
	}

	public int getDeviceOwnerUserID()
	{
		CloudDevice device = device();
		return device == null ? 0 : device.getOwnerUserID();
	}

	/** @return the name of the user holding the device, or an empty text */
	public String getDeviceOwner()
	{
		int owner = getDeviceOwnerUserID();
		if(owner == 0)
			return "";
		if(owner == m_dataAccess.getMuser().getID())
			return m_dataAccess.getUserDisplayName();
		com.mc.net.cloud.CloudRecord user = m_dataAccess.getCloud().find("Muser", owner);
		return user == null ? "User " + owner : (user.get("FirstName", "") + " " + user.get("LastName", "")).trim();
	}

	public int getReservingUserID()
	{
		CloudDevice device = device();
		return device == null ? 0 : device.getReservingUserID();
	}

	public BridgeConnectionState getConnectionState()
	{
		return getDeviceOnline() ? BridgeConnectionState.ONLINE : BridgeConnectionState.DISCONNECTED;
	}
}
