/*
 * Supplies empty bodies for all five DeviceModelEventListener callbacks, so a subclass overrides
 * only the hardware, connection, information, lock or configuration events it needs, and every
 * other callback does nothing.
 */
package com.mc.device.access.utils;

import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.listeners.DeviceModelEventListener;

public class DeviceModelEventListenerAdapter implements DeviceModelEventListener {

    @Override
    public void deviceHardwareUpdated(DeviceHardwareState hardwareState) {

    }

    @Override
    public void deviceConnectionUpdated(DeviceModelManager.DeviceConnectionState newConnectionState) {

    }

    @Override
    public void deviceInformationUpdated() {

    }

    @Override
    public void deviceLockUpdated(DeviceLockState lockState) {

    }

    @Override
    public void deviceConfigurationUpdated() {

    }
}
