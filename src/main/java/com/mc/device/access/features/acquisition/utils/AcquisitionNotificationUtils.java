/*
 * Static helpers that publish a device acquisition state through the device manager's event
 * support, with a delayed wait cursor shown while the listeners run.
 */
package com.mc.device.access.features.acquisition.utils;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;

import java.awt.Cursor;

public class AcquisitionNotificationUtils
{
    public static void fireDeviceAcquisitionState(final DeviceModel device,
                                                  final DeviceLockState.AcquisitionState acquisitionState,
                                                  final DeviceAccessContext context)
    {
        // The short form fires with package ID -1 for callers that have no package.
        AcquisitionNotificationUtils.fireDeviceAcquisitionState(device, -1, acquisitionState, context);
    }

    public static void fireDeviceAcquisitionState(final DeviceModel device,
                                                  final int packageID,
                                                  final DeviceLockState.AcquisitionState acquisitionState,
                                                  final DeviceAccessContext context)
    {
        // Every argument is checked before the cursor is touched, so a bad call throws
        // IllegalArgumentException and leaves the cursor unchanged.
        if (acquisitionState == null)
        {
            throw new IllegalArgumentException("No acquisition state specified");
        }
        if (device == null)
        {
            throw new IllegalArgumentException("No device specified");
        }
        if (context == null)
        {
            throw new IllegalArgumentException("No context specified");
        }

        try
        {
            // The cursor is requested before the event fires and reset in finally, so an exception
            // thrown by a listener still restores it.
            context.getCursorManager().setCursorDelayed(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), 300);
            context.getDeviceManager().getDeviceEventSupport().
                    fireDeviceAcquisitionState(device, packageID, acquisitionState);
        }
        finally
        {
            context.getCursorManager().resetCusor();
        }
    }
}
