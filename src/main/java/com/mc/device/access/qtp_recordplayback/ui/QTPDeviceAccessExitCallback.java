package com.mc.device.access.qtp_recordplayback.ui;

import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessExitCallback;
import com.mc.device.access.controllers.DeviceController;

import java.util.Collection;

/**
 * Unlocks all locked devices when the studio exits.
 */
public class QTPDeviceAccessExitCallback extends DeviceAccessExitCallback {

    public QTPDeviceAccessExitCallback(DeviceAccessContext context) {
        super(context);
    }

    @Override
    public boolean allowExitStudio(boolean headless) {
        // check whether any devices are locked
        Collection<DeviceController> lockedDevices = retrieveLockedDevices();
        Log.info("Exiting locked devices count: " + lockedDevices.size());
        if (!lockedDevices.isEmpty()) {
            // unlock each locked device through the model's device interface
            for (DeviceController controller : lockedDevices) {
                // Every locked controller is asked to unlock before the single wait below.
                controller.getModel().getDeviceIF().unlockDevice(true, true, true, true, true);
            }
            try {
                // give the unlock requests time to be processed
                Thread.sleep(5000);
            } catch (Exception e) {
            }
            Log.info("Done unlocking devices");
        }

        // Never vetoes exit; locked devices only delay it.
        return true;
    }

}
