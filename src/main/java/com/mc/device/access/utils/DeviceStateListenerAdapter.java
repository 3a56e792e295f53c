/*
 * Gives each device state callback shown here an empty body, so that subclasses such as the
 * anonymous listener in DeviceTabManagerSupport override only the events they handle.
 */
package com.mc.device.access.utils;

import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceDataUpdate;

/**
 * Simple adapter class for the device state listener that provides default (no-op)
 * implementations for all of the methods.
 */
public class DeviceStateListenerAdapter implements DeviceModelManager.DeviceStateListener
{

	/**
	 * Each handler ignores its arguments, so null devices or states pass through without effect.
	 */
	public void deviceAdded(DeviceModel theDevice)
	{
	}

	public void deviceLoaded(DeviceModel theDevice)
	{
	}

	public void deviceDataUpdated(DeviceModel theDevice, DeviceDataUpdate theDataUpdate)
	{
	}

	public void deviceDescriptorLoaded(DeviceModel theDevice)
	{
	}

	public void deviceLockStatusChanged(DeviceModel theDevice, DeviceLockState theLockState)
	{
	}

	public void deviceHardwareStatusChanged(DeviceModel theDevice, DeviceHardwareState theHardwareState)
	{
	}

	public void deviceHidden(DeviceModel theDevice)
	{
	}

	public void deviceUpdated(DeviceModel theDevice)
	{
	}

	public void deviceConnectionStatusChanged(DeviceModel theModel, DeviceModelManager.DeviceConnectionState theNewState)
	{
	}
}
