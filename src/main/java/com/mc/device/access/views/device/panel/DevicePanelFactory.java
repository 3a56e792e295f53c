package com.mc.device.access.views.device.panel;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;

/**
 * Defines a factory that creates a {@link DevicePanel}.
 */
public interface DevicePanelFactory
{
    /**
     * Creates a new device panel instance for given parameters.
     * <p>
     * @param deviceController the device controller for whom the device panel is created
     * @param context the current context used
     * @return the new device panel
     */
    public DevicePanel createDevicePanel(DeviceController deviceController, DeviceAccessContext context);
}
