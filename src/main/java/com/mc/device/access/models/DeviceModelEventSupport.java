/*
 * Relays the events of one DeviceModel to its DeviceModelEventListener instances through
 * ListenerSupport, which covers configuration, information, lock, hardware and connection updates.
 * attachDeviceEventListener registers an adapter with the device manager for this model. Each
 * incoming state change first goes to the model's package-private handle methods and then fires
 * the matching event, so listeners that query the model see the new state. DeviceModel calls
 * attach only when its descriptor is first set.
 */
package com.mc.device.access.models;

import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceStateListenerAdapter;
import com.mc.netobjects.DeviceDataUpdate;

class DeviceModelEventSupport {
    /**
     * The name passed to ListenerSupport labels this list as the device model's listeners.
     */
    private ListenerSupport<DeviceModelEventListener> m_listeners = new ListenerSupport<DeviceModelEventListener>("device model");
    private final DeviceModel m_device;
    private final DeviceAccessContext m_context;

    DeviceModelEventSupport(DeviceModel device, DeviceAccessContext context) {
        this.m_device = device;
        this.m_context = context;
    }

    void addDeviceEventListener(DeviceModelEventListener listneer) {
        m_listeners.addListener(listneer);
    }

    void removeDeviceEventListener(DeviceModelEventListener listneer) {
        m_listeners.removeListener(listneer);
    }

    void fireDeviceConfigurationUpdated() {
        m_listeners.fire(
            new ListenerSupport.FireOp<DeviceModelEventListener>() {
                public void fire(DeviceModelEventListener listener) {
                    listener.deviceConfigurationUpdated();
                }
            });
    }

    void fireDeviceInformationUpdated() {
        m_listeners.fire(
            new ListenerSupport.FireOp<DeviceModelEventListener>() {
                public void fire(DeviceModelEventListener listener) {
                    listener.deviceInformationUpdated();
                }
            });
    }

    /**
     * The parameter is final so the anonymous FireOp can capture it and hand the same state object
     * to every listener.
     */
    void fireDeviceLockedStateUpdated(final DeviceLockState lockState) {
        m_listeners.fire(
            new ListenerSupport.FireOp<DeviceModelEventListener>() {
                public void fire(DeviceModelEventListener listener) {
                    listener.deviceLockUpdated(lockState);
                }
            });
    }

    void fireDeviceHardwareUpdated(final DeviceHardwareState newHardwareState) {
        m_listeners.fire(new ListenerSupport.FireOp<DeviceModelEventListener>() {
            public void fire(DeviceModelEventListener listener) {
                listener.deviceHardwareUpdated(newHardwareState);
            }
        });
    }

    void fireDeviceConnectionStateUpdated(final DeviceModelManager.DeviceConnectionState newConnectionState) {
        m_listeners.fire(new ListenerSupport.FireOp<DeviceModelEventListener>() {
            public void fire(DeviceModelEventListener listener) {
                listener.deviceConnectionUpdated(newConnectionState);
            }
        });
    }

    /**
     * Each call builds a new adapter, and all four callbacks act on this support's own model,
     * ignoring the device argument they receive.
     */
    public void attachDeviceEventListener() {
        m_context.getDeviceManager().addDeviceStateListener(m_device,
            new DeviceStateListenerAdapter() {
                public void deviceLockStatusChanged(DeviceModel device, DeviceLockState lockState) {
                    // The model stores the new state before listeners hear of it. On a fresh lock
                    // it loads SIM and cleanup data and resets video and orientation, and on
                    // release it resets audio. It also fires an information update of its own, so
                    // listeners get that event before the lock event.
                    m_device.handleDeviceLockUpdated(lockState);

                    fireDeviceLockedStateUpdated(lockState);
                }

                public void deviceDataUpdated(DeviceModel device, DeviceDataUpdate deviceDataUpdate) {
                    m_device.handleDeviceDataUpdate(deviceDataUpdate);

                    // The data update is fired as an information change only after
                    // DeviceDataSupport has absorbed it.
                    fireDeviceInformationUpdated();
                }

                public void deviceHardwareStatusChanged(DeviceModel device, DeviceHardwareState hardwareState) {
                    m_device.handleHardwareUpdated(hardwareState);
                    fireDeviceHardwareUpdated(hardwareState);
                }

                public void deviceConnectionStatusChanged(DeviceModel device, DeviceModelManager.DeviceConnectionState connectionState) {
                    m_device.handleConnectionStateUpdated(connectionState);
                    fireDeviceConnectionStateUpdated(connectionState);
                }
            });
    }
}
