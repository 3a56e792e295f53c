package com.mc.device.access.features.acquisition;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * This class allocates {@link WaitForDeviceOperation} instances.
 */
public class WaitForDeviceManager {

    /** Internal state. */
    private final DeviceAccessContext m_context;

    /** Active operations currently registered with wait for device support. */
    private final Collection<WaitForDeviceOperation> m_activeOperations = new ArrayList<WaitForDeviceOperation>();

    /**
     * Constructs the support.
     * @param context device access context, must not be <code>null</code>
     * @throws IllegalArgumentException if the argument is not specified
     */
    public WaitForDeviceManager(DeviceAccessContext context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_context = context;
    }

    /**
     * Returns {@link WaitForDeviceOperation} for the specified device. If such
     * operation already exists and has not completed yet, existing instance is returned, so we can have one operation
     * per each device, but not more than one.
     * @param device the device to wait for
     * @param packageID ID of the package intended for device operations
     * @return wait operation, not <code>null</code>
     */
    public WaitForDeviceOperation retrieveWaitForDeviceOperation(DeviceModel device, int packageID) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        synchronized (m_activeOperations) {
            clearCompletedOperations();

            WaitForDeviceOperation result = null;
            for (WaitForDeviceOperation operation : m_activeOperations) {
                if (operation.includes(device)) {
                    result = operation;
                    break;
                }
            }
            if (result == null) {
                result = new WaitForDeviceOperation(device, packageID, m_context);
                m_activeOperations.add(result);
            }

            return result;
        }
    }

    /**
     * Returns {@link WaitForDeviceOperation} for the specified devices. If an active
     * operation already includes all of them, existing instance is returned.
     * @param devices map that contains pairs that consist of the device to wait for and the package ID related to the device
     * @return wait operation, not <code>null</code>
     */
    public WaitForDeviceOperation retrieveWaitForDeviceOperation(Map<DeviceModel, Integer> devices) {
        if (devices == null) {
            throw new IllegalArgumentException("No devices specified");
        }

        synchronized (m_activeOperations) {
            clearCompletedOperations();

            WaitForDeviceOperation result = null;
            for (WaitForDeviceOperation operation : m_activeOperations) {
                if (operation.includesAll(devices.keySet())) {
                    result = operation;
                    break;
                }
            }
            if (result == null) {
                result = new WaitForDeviceOperation(devices, m_context);
                m_activeOperations.add(result);
            }

            return result;
        }
    }

    /** Removes operations that have completed from {@link #m_activeOperations}. */
    private void clearCompletedOperations() {
        synchronized (m_activeOperations) {
            Iterator<WaitForDeviceOperation> iterator = m_activeOperations.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().isWaitingForDevices()) {
                    iterator.remove();
                }
            }
        }
    }
}
