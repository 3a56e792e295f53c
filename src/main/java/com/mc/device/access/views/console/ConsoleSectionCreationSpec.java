/*
 * Bundles the console panel, device panel, device controller and access context that every console
 * section needs, so DeviceConsoleSectionBase can be built from a single argument. The constructor
 * rejects any null part with IllegalArgumentException, so the getters never return null.
 */
package com.mc.device.access.views.console;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.views.device.panel.DevicePanel;

public class ConsoleSectionCreationSpec {
    private final DeviceConsolePanel m_consolePanel;
    private final DevicePanel m_devicePanel;
    private final DeviceController m_device;
    private final DeviceAccessContext m_context;

    /**
     * Checks run in a fixed order (console, device, device panel, then context), so when several
     * arguments are null the message names the first one found in that order.
     */
    public ConsoleSectionCreationSpec(DeviceConsolePanel consolePanel, DevicePanel devicePanel, DeviceController device, DeviceAccessContext context) {
        if(consolePanel == null) {
            throw new IllegalArgumentException("No console specified");
        }
        if(device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (devicePanel == null) {
            throw new IllegalArgumentException("No device panel specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        m_consolePanel = consolePanel;
        m_devicePanel = devicePanel;
        m_device = device;
        m_context = context;
    }

    public DeviceConsolePanel getConsolePanel() {
        return m_consolePanel;
    }

    public DevicePanel getDevicePanel() {
        return m_devicePanel;
    }

    public DeviceController getDevice() {
        return m_device;
    }

    public DeviceAccessContext getContext() {
        return m_context;
    }

}
