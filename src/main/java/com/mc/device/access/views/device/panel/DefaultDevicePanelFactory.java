/*
 * Creates a DevicePanel for the given controller and context and calls loadDevice on it before
 * returning it, so callers receive a panel that is already loaded.
 */
package com.mc.device.access.views.device.panel;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;

/**
 * Provides creation of a single device panel.
 */
public class DefaultDevicePanelFactory implements DevicePanelFactory {

    //////////////////////////////////////////////////////
    //Implement DevicePanelFactory
    //////////////////////////////////////////////////////

    @Override
    public DevicePanel createDevicePanel(final DeviceController deviceController, final DeviceAccessContext context) {    
        final DevicePanel devicePanel = new DevicePanel(deviceController, context);
        devicePanel.loadDevice();
        return devicePanel;
    }
    
}
