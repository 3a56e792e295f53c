/*
 * Virtual USB counterpart of VCOMConnectionController. It uses the same connect and disconnect
 * actions and the same Windows-only support rule, and differs in its name, texts, port type and
 * the device flag it checks.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.common.multiplatform.MultiPlatformUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.connections.actions.ConnectVirtualPort;
import com.mc.device.access.features.connections.actions.DisconnectVirtualPort;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.BackgroundActionBase;

public class VUSBConnectionController extends VirtualPortController {

    public VUSBConnectionController(final DeviceModel device, final DeviceAccessContext context) {
        super("vusb connection", device, context);
    }

    public BackgroundActionBase createStartConnectionAction() {
        return new ConnectVirtualPort(this, this.m_context);
    }

    public BackgroundActionBase createStopConnectionAction() {
        return new DisconnectVirtualPort(this, this.m_context);
    }

    public String getActiveConnectionMessage() {
        return "This device will now appear on your machine as if it were connected locally to a USB port";
    }

    public String getConnectionType() {
        return "Virtual USB";
    }

    public String getDescription() {
        return "";
    }

    public String getPortType() {
        // The port type identifier that tells this connection apart from the virtual COM port one,
        // which shares the same action classes.
        return "ELTIMA_USB";
    }

    public static boolean isSupported(final DeviceModel device) {
        // Returns false on any non-Windows host; on Windows, the device's VUSB flag decides.
        return MultiPlatformUtil.OPERATINGSYSTEM == MultiPlatformUtil.OS.WINDOWS && device.getDevice().getIsVusbEnabled();
    }
}
