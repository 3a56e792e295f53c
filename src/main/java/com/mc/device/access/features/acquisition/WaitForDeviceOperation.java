package com.mc.device.access.features.acquisition;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.device.access.utils.DevicePackageUtils;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.DeviceAvailableMessage;
import com.mc.obmodel.MuserUsage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class performs all tasks and handles events for
 * waiting for devices to be released. The class disengages all interest in the other registered devices when
 * a device becomes available, or in all of them when the routine is canceled by means of {@link #stopWaiting()}.
 */
public class WaitForDeviceOperation {

    /** Tag used with logging methods of this class */
    private static final String TAG = "WaitForDeviceSupport";

    /** Devices that are being observed. Each device is paired with ID of the package operations on it should be approved on. */
    private final Map<DeviceModel, Integer> m_devices;

    private final DeviceAccessContext m_context;

    /** Listeners for the message events, one listener for each device. */
    private Map<DeviceModel, DeviceAvailableListener> m_messageListeners = new HashMap<DeviceModel, DeviceAvailableListener>();

    /** Used for thread synchronization. FALSE if we are currently not waiting for devices. */
    private final AtomicBoolean m_isWaitingForDevices = new AtomicBoolean(false);

    /** Used for thread synchronization. TRUE if a device became available or waiting was stopped during the current wait. */
    private final AtomicBoolean m_waitCompleted = new AtomicBoolean(false);

    /** Callback notified about the outcome of the wait. */
    private volatile DeviceAvailableCallback m_deviceAvailableCallback = null;

    /**
     * Constructs the instance.
     * @param deviceModel the device to wait for
     * @param packageID ID of the package intended for device operations
     * @param context device access context, must not be <code>null</code>
     * @throws IllegalArgumentException if the device model is not specified
     */
    /*package*/ WaitForDeviceOperation(DeviceModel deviceModel, int packageID, DeviceAccessContext context) {
        this(toDeviceMap(deviceModel, packageID), context);
    }

    /**
     * Constructs the objects.
     * @param devices map that contains pairs that consist of the device to wait for and the package ID related to the device
     * @param context device access context, must not be <code>null</code>
     * @throws IllegalArgumentException if the devices or the context are not specified
     */
    /*package*/ WaitForDeviceOperation(Map<DeviceModel, Integer> devices, DeviceAccessContext context) {
        if (devices == null) {
            throw new IllegalArgumentException("No devices specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_devices = devices;
        m_context = context;
    }

    /**
     * Starts the waiting for devices. After this it is possible to call {@link #stopWaiting()}. It initiates the operation by the time this method
     * returns, but the operation may still be in preparation state when this method returns.
     * @param callback gets notified when a device becomes available or waiting is stopped, may be <code>null</code>
     * @throws IllegalStateException if we are already waiting for devices
     */
    public void waitForDevice(DeviceAvailableCallback callback) {
        if (m_isWaitingForDevices.compareAndSet(false, true)) {
            Log.debug3(TAG, "Starting waiting for devices...");
            m_deviceAvailableCallback = callback;
            m_waitCompleted.set(false);

            // Enqueue all devices and wait until a viable device is freed
            for (Map.Entry<DeviceModel, Integer> entry : m_devices.entrySet()) {
                DeviceModel device = entry.getKey();
                int packageID = entry.getValue();
                if (!startWaitingForDevice(device, packageID)) {
                    stopWaiting();
                    break;
                }
            }
        } else {
            throw new IllegalStateException("Programming error: device wait support already waits for devices");
        }
    }

    /**
     * Indicates whether we are currently waiting for some device to finish in order to lock it.
     * @return true if we are currently waiting. False if we were not waiting for a device, or if we stopped waiting
     */
    public boolean isWaitingForDevices() {
        return m_isWaitingForDevices.get();
    }

    /** Stops waiting for any device. */
    public void stopWaiting() {

        if (m_isWaitingForDevices.get() && m_waitCompleted.compareAndSet(false, true)) {
            m_isWaitingForDevices.set(false);
            Log.debug3(TAG, "Stopping waiting for devices...");

            for (DeviceModel device : new ArrayList<DeviceModel>(m_messageListeners.keySet())) {
                unqueueDevice(device);
            }

            if (m_deviceAvailableCallback != null) {
                try {
                    m_deviceAvailableCallback.waitingStopped();
                } catch (Exception e) {
                    m_context.reportException("Can not process device availability event", e);
                }
            }
        }
    }

    /**
     * Checks whether device wait support includes all of the specified devices.
     * @param devices devices to verify, must not be <code>null</code>
     * @return true if support includes all of the specified devices
     */
    /*package*/ boolean includesAll(Set<DeviceModel> devices) {
        return m_devices.keySet().containsAll(devices);
    }

    /**
     * Checks whether device wait support includes the specified device.
     * @param device device to verify, should not be <code>null</code>
     * @return true if support includes the device
     */
    /*package*/ boolean includes(DeviceModel device) {
        return m_devices.containsKey(device);
    }

    /**
     * Starts waiting for the specified device.
     * @param device device to wait for, not <code>null</code>
     * @return true if the enqueue request succeeded
     */
    private boolean startWaitingForDevice(DeviceModel device, int packageID) {
        // Make sure the device is loaded before enqueueing
        m_context.getDeviceManager().loadDevice(device);

        DeviceIF deviceIF = device.getDeviceIF();
        addMessageListener(device, new DeviceAvailableListener(device));

        MuserUsage usage = DevicePackageUtils.findUserUsage(packageID, m_context.getDataAccess());

        return deviceIF.deviceEnqueueRequest(usage != null ? usage.getID() : 0,
                DevicePackageUtils.findCustomerUsageID(packageID, m_context.getDataAccess()),
                DevicePackageUtils.findCustomerPackageInstanceID(packageID, m_context.getDataAccess()),
                "");
    }

    /**
     * Adds listener for the specified device.
     * @param deviceModel device for which the listeners must be added
     * @param listener listener to add, must not be <code>null</code>
     */
    private void addMessageListener(DeviceModel deviceModel, DeviceAvailableListener listener) {
        m_messageListeners.put(deviceModel, listener);
        deviceModel.getDeviceIF().addMessageListener(listener);
        deviceModel.addDeviceEventListener(listener);
    }

    /**
     * Handles event about the device being available now. This is an event-like method; the processing is
     * performed in a background task.
     * @param availableDevice the device that is available for locking now
     */
    private void handleDeviceAvailableForLocking(final DeviceModel availableDevice) {
        if (m_isWaitingForDevices.get() && m_waitCompleted.compareAndSet(false, true)) {
            Log.debug3(TAG, availableDevice + " is avaialbe for locking, starting to process the event");
            m_context.getBackgroundTaskManager().executeTask("handle device available for locking", new Runnable() {

                @Override
                public void run() {
                    for (DeviceModel device : m_devices.keySet()) {
                        if (device != availableDevice) {
                            unqueueDevice(device);
                        }
                    }
                    DeviceAvailableListener availableListener = m_messageListeners.remove(availableDevice);
                    availableDevice.getDeviceIF().removeMessageListener(availableListener);
                    availableDevice.removeDeviceEventListener(availableListener);
                    if (m_deviceAvailableCallback != null) {
                        try {
                            m_deviceAvailableCallback.deviceAvailableForLocking(availableDevice);
                        } catch (Exception e) {
                            m_context.reportException("Can not process device availability event", e);
                        }
                    }
                    m_isWaitingForDevices.set(false);
                }
            });
        } else {
            Log.debug1(TAG, availableDevice + " is avaialbe for locking, but we are no longer interested");
        }
    }

    /**
     * Disengages from the specified device: unregisters its listeners and sends an unqueue request.
     * @param device device that must be unregistered, not <code>null</code>
     */
    private void unqueueDevice(DeviceModel device) {
        DeviceAvailableListener listener = m_messageListeners.remove(device);

        DeviceIF deviceIF = device.getDeviceIF();
        deviceIF.removeMessageListener(listener);
        device.removeDeviceEventListener(listener);

        deviceIF.deviceUnqueueRequest();
    }

    /**
     * Converts the device and package ID to a map with the specified device and
     * package ID as the only pair.
     * @param deviceModel the device to go to the map, must not be <code>null</code>
     * @param packageID ID of the package intended for device operations
     * @return map with the single device and package ID pair
     */
    private static Map<DeviceModel, Integer> toDeviceMap(DeviceModel deviceModel, int packageID) {
        if (deviceModel == null) {
            throw new IllegalArgumentException("No device specified");
        }

        Map<DeviceModel, Integer> result = new HashMap<DeviceModel, Integer>(1);
        result.put(deviceModel, packageID);
        return result;
    }

    /** Listener implemented as an imbedded class. */
    private class DeviceAvailableListener extends DeviceModelEventListenerAdapter implements INetMessageEvent {

        /** The device the listener is added to. */
        private final DeviceModel m_device;

        /**
         * Constructs the listener.
         * @param deviceModel device that the listener can be added to, not <code>null</code>
         */
        private DeviceAvailableListener(DeviceModel deviceModel) {
            m_device = deviceModel;
        }

        public void netMessageCompleteEvent(NetSession netSession, NetMessage newMessage) {
            DeviceAvailableMessage deviceAvailableMessage = DeviceAvailableMessage.factory(newMessage);
            // The server reports that the device is now available
            if (deviceAvailableMessage != null) {
                handleDeviceAvailableForLocking(m_device);
            }
        }

        @Override
        public void deviceLockUpdated(DeviceLockState lockState) {
            // Waiting is being stopped for the device, so stop waiting for all devices
            if (lockState.acquisitionState == DeviceLockState.AcquisitionState.BEING_STOPPED_WAITING) {
                stopWaiting();
            }
        }
    }

    /**
     * Listener that is notified when a device is available for locking.
     */
    public interface DeviceAvailableCallback {

        /**
         * Called when the waiting is finished successfully and a device becomes
         * available for locking.
         * @param availableDevice the device that became available
         */
        void deviceAvailableForLocking(DeviceModel availableDevice);

        /** Called when waiting is stopped and no device is available. */
        void waitingStopped();
    }
}
