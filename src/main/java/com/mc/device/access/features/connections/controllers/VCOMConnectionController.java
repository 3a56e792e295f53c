/*
 * Describes a virtual COM port connection. It hands itself to the shared ConnectVirtualPort and
 * DisconnectVirtualPort actions and supplies the port type string that VirtualPortController
 * requires. It is offered only on Windows hosts, for devices whose VCOM flag is enabled.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.common.multiplatform.MultiPlatformUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.connections.actions.ConnectVirtualPort;
import com.mc.device.access.features.connections.actions.DisconnectVirtualPort;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.BackgroundActionBase;

public class VCOMConnectionController extends VirtualPortController {

    public VCOMConnectionController(final DeviceModel device, final DeviceAccessContext context) {
        super("vcom connection", device, context);
    }

    public BackgroundActionBase createStartConnectionAction() {
        return new ConnectVirtualPort(this, this.m_context);
    }

    public BackgroundActionBase createStopConnectionAction() {
        return new DisconnectVirtualPort(this, this.m_context);
    }

    public String getActiveConnectionMessage() {
        return "The device will now appear in your device manager as if it were connected locally to a COM port";
    }

    public String getConnectionType() {
        return "Virtual COM Port";
    }

    public String getDescription() {
        return "";
    }

    public String getPortType() {
        // The port type identifier for this connection. VUSBConnectionController returns a
        // different one while using the same action classes.
        return "MC_COM";
    }

    public static boolean isSupported(final DeviceModel device) {
        // Both the host operating system check and the device's VCOM flag must pass; on any
        // non-Windows host the result is false whatever the device reports.
        return MultiPlatformUtil.OPERATINGSYSTEM == MultiPlatformUtil.OS.WINDOWS && device.getDevice().getIsVcomEnabled();
    }
}
