// Stand-in for the device cloud: hands out the device interfaces and tells listeners of the devices' status.
package com.mc.common.ensemble;

import com.mc.common.Log;
import com.mc.common.event.callback.IDeviceUIEvent;
import com.mc.net.cloud.CloudBeans;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.CloudRecord;
import com.mc.netobjects.DeviceDataUpdate;
import com.mc.netobjects.DeviceUpdate;
import com.mc.netobjects.UserUsageUpdate;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.MuserUsage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client's link to the devices of the stand-in cloud: one {@link DeviceIF} per device, and
 * the device status updates the cloud sends when a device is locked, released, reserved, queued
 * for or taken on/off line.
 */
public class EnsembleManager implements CloudDevice.Listener
{
	private final DataAccess m_dataAccess;
	private final Map<Integer, DeviceIF> m_devices = new LinkedHashMap<Integer, DeviceIF>();
	private final List<DeviceUpdateListener> m_updateListeners = new CopyOnWriteArrayList<DeviceUpdateListener>();
	private volatile IDeviceUIEvent m_deviceUICallback;
	/** Held while a device status update is made and handed to the listeners. */
	private final Object m_updateOrder = new Object();

	public EnsembleManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
		for(CloudDevice device : dataAccess.getCloud().getDevices())
			device.addListener(this);
	}

	public DataAccess getDataAccess()
	{
		return m_dataAccess;
	}

	/**
	 * @return the interface to the device, made on first use; null for a device the cloud lacks
	 */
	public DeviceIF getDeviceInterface(Device device)
	{
		if(device == null)
			return null;
		int deviceID = device.getID();
		synchronized(m_devices)
		{
			DeviceIF deviceIF = m_devices.get(deviceID);
			if(deviceIF == null)
			{
				CloudDevice cloudDevice = m_dataAccess.getCloud().getDevice(deviceID);
				if(cloudDevice == null)
				{
					Log.error("The stand-in cloud has no device " + deviceID);
					return null;
				}
				deviceIF = new DeviceIF(this, device, cloudDevice);
				m_devices.put(deviceID, deviceIF);
			}
			return deviceIF;
		}
	}

	/** @return the interfaces made so far */
	public List<DeviceIF> getDeviceInterfaces()
	{
		synchronized(m_devices)
		{
			return new ArrayList<DeviceIF>(m_devices.values());
		}
	}

	public void addDeviceUpdateListener(DeviceUpdateListener listener)
	{
		if(listener != null)
			m_updateListeners.add(listener);
	}

	public void removeDeviceUpdateListener(DeviceUpdateListener listener)
	{
		m_updateListeners.remove(listener);
	}

	/** Sets who is told of things the user must see (lock revoked, connection errors, ...). */
	public void setDeviceUICallback(IDeviceUIEvent callback)
	{
		m_deviceUICallback = callback;
	}

	public IDeviceUIEvent getDeviceUICallback()
	{
		return m_deviceUICallback;
	}

	/** @return the devices this user waits for in their queue */
	public List<DeviceIF> getWaitingDevices()
	{
		List<DeviceIF> result = new ArrayList<DeviceIF>();
		for(DeviceIF device : getDeviceInterfaces())
			if(device.getWaitingForQueue())
				result.add(device);
		return result;
	}

	/** @return the devices this user holds a primary lock on */
	public List<DeviceIF> getPrimaryLockedDevices()
	{
		List<DeviceIF> result = new ArrayList<DeviceIF>();
		for(DeviceIF device : getDeviceInterfaces())
			if(device.getIsLockedPrimary())
				result.add(device);
		return result;
	}

	/**
	 * Tells the data network's listeners of a change of the user's usage time (the time manager,
	 * which hands the update here, is not one of them).
	 */
	public void fireUserUsageUpdate(MuserUsage userUsage, CustomerUsage customerUsage, UserUsageUpdate userUsageUpdate)
	{
		if(userUsageUpdate == null)
			return;
		if(userUsage != null && CloudBeans.getInt(userUsageUpdate, "UserUsageID", 0) == 0)
			CloudBeans.set(userUsageUpdate, "UserUsageID", userUsage.getID());
		m_dataAccess.getDataNetwork().deliver(userUsageUpdate);
	}

	/**
	 * @return a status update of the device as the cloud holds it now
	 */
	DeviceUpdate createDeviceUpdate(CloudDevice device)
	{
		DeviceUpdate update = new DeviceUpdate();
		CloudBeans.set(update, "MCD", device.getMCD());
		CloudBeans.set(update, "DeviceID", device.getID());
		CloudBeans.set(update, "DeviceOnline", device.isOnline());
		CloudBeans.set(update, "Online", device.isOnline());
		CloudBeans.set(update, "DeviceAvailable", device.isAvailable());
		CloudBeans.set(update, "Available", device.isAvailable());
		CloudBeans.set(update, "DeviceOwnerUserID", device.getOwnerUserID());
		CloudBeans.set(update, "OwnerUserID", device.getOwnerUserID());
		CloudBeans.set(update, "ReservingUserID", device.getReservingUserID());
		CloudBeans.set(update, "BeingCleaned", device.isBeingCleaned());
		CloudBeans.set(update, "IsLocked", device.isLocked());
		return update;
	}

	/**
	 * Sends a data update (known issues, usage tips, ghosting) of the device to the listeners.
	 */
	public void fireDeviceDataUpdate(int mcd, DeviceDataUpdate update)
	{
		for(DeviceUpdateListener listener : m_updateListeners)
		{
			try
			{
				listener.deviceDataUpdateRecieved(mcd, update);
			}
			catch(RuntimeException e)
			{
				Log.error("Device data update listener failed", e);
			}
		}
	}

	/**
	 * @return the device's data as the cloud's data file holds it: usage tips, known issues
	 * ({@code <usageTip text="..."/>}, {@code <knownIssue text="..."/>} or the saved one) and whether it is ghosted
	 */
	DeviceDataUpdate createDeviceDataUpdate(CloudDevice device)
	{
		DeviceDataUpdate update = new DeviceDataUpdate();
		update.setHasKnownIssues(device.hasKnownIssues());
		update.setKnownIssueData(device.getKnownIssues());
		update.setHasUsageTips(!device.getRecord().getChildren("usageTip").isEmpty());
		update.setIsGhosted(device.isGhosted());
		return update;
	}

	/**
	 * A device server's notice to the signed-in user goes to the device's interface (made when
	 * there is none yet), which tells the user-interface callback.
	 */
	@Override
	public void deviceNotice(CloudDevice device, int userID, String kind, String title, String text, int minutes)
	{
		if(m_dataAccess.getMuser() == null || m_dataAccess.getMuser().getID() != userID)
			return;
		DeviceIF deviceIF = getDeviceInterface(m_dataAccess.loadDevice(device.getID()));
		if(deviceIF != null)
			deviceIF.notice(kind, title, text, minutes);
		else
			Log.error("Notice " + kind + " for device " + device.getName() + " that is not loaded: " + text);
	}

	@Override
	public void deviceChanged(CloudDevice device, String what)
	{
		if(!"data".equals(what) && !"lock".equals(what) && !"queue".equals(what))
			return;
		// one update at a time, as they come over one connection: an update made from an older state
		// is never handed on after one made from a newer state on another thread
		synchronized(m_updateOrder)
		{
			if("data".equals(what))
			{
				fireDeviceDataUpdate(device.getMCD(), createDeviceDataUpdate(device));
				return;
			}
			DeviceUpdate update = createDeviceUpdate(device);
			for(DeviceUpdateListener listener : m_updateListeners)
			{
				try
				{
					listener.deviceUpdateRecieved(device.getMCD(), update);
				}
				catch(RuntimeException e)
				{
					Log.error("Device update listener failed", e);
				}
			}
		}
	}
}
