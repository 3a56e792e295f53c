package com.mc.device.access.features.acquisition;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;

/**
 * This class allocates {@link AcquireDeviceOperation} instances.
 */
public class AcquireDeviceManager {

    /** Internal state. */
    private final DeviceAccessContext m_context;

    /**
     * Constructs the manager.
     * @param context device access context, must not be <code>null</code>
     * @throws IllegalArgumentException if the argument is not specified
     */
    public AcquireDeviceManager(DeviceAccessContext context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        m_context = context;
    }

    /**
     * Returns the operation that can be performed for acquisition of the specified device. A new operation instance is
     * created on each call of this method.
     * @param device device to be acquired, must not be <code>null</code>
     * @param packageID ID of the package intended for device operations
     * @return acquisition operation, not <code>null</code>
     * @throws IllegalArgumentException if the argument is not specified
     */
    public AcquireDeviceOperation retrieveAcquireDeviceOperation(DeviceModel device, int packageID) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        return new AcquireDeviceOperation(device, packageID, m_context);
    }
}
