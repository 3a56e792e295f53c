package com.mc.device.access.models.listeners;

import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;

/**
 * A <code>DeviceModelEventListener</code> is called when any property of the model has been updated
 */
public interface DeviceModelEventListener {

    /**
     * Device Information has been updated
     */
    public void deviceInformationUpdated();

    /**
     * Device Configuration data has been updated
     */
    public void deviceConfigurationUpdated();

    /**
     * Device Lock state has been updated
     * @param updatedState    The current device lock state
     */
    public void deviceLockUpdated(DeviceLockState updatedState);

    /**
     * Device hardware state has been updated.
     *
     * @param updatedState    The current device state
     */
    public void deviceHardwareUpdated(DeviceHardwareState updatedState);

    /**
     * Device connection state has changed.
     * @param updatedValue new connection state of the device
     */
    public void deviceConnectionUpdated(DeviceModelManager.DeviceConnectionState updatedValue);
}
