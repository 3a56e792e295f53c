/*
 * Describes the remote ADB tunnel connection for Android devices. It passes its tunnel type and
 * name to TunnelBasedController, hands itself to the shared StartTunnel and StopTunnel actions,
 * and supplies the texts the connection panel shows. The static isSupported check lets callers
 * decide whether to offer this connection for a device.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.common.device_bridge.Platform;
import com.mc.common.multiplatform.MultiPlatformUtil;
import com.mc.common.util.tunnel.TunnelInitInfo;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.connections.actions.StartTunnel;
import com.mc.device.access.features.connections.actions.StopTunnel;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.BackgroundActionBase;

public class AdbTunnelController extends TunnelBasedController {

    public AdbTunnelController(final DeviceModel device, final DeviceAccessContext context) {
        // Uses the three-argument parent constructor, so latency display keeps its default of
        // true.
        super(TunnelInitInfo.Type.ADB, "android tunnel", device, context);
    }

    public BackgroundActionBase createStartConnectionAction() {
        return new StartTunnel(this, this.m_context);
    }

    public BackgroundActionBase createStopConnectionAction() {
        return new StopTunnel(this, this.m_context);
    }

    public String getActiveConnectionMessage() {
        return "To use this connection you can utilize your Android SDK to make a connection to the device. <p>Note: Reflashing, rooting, or modifying the device operating system in any way is prohibited";
    }

    public String getConnectionType() {
        return "ADB Tunnel";
    }

    public String getDescription() {
        // Only macOS gets terminal instructions, and every other operating system falls through to
        // the Start-menu wording; both ask the user to run adb kill-server before pressing
        // Connect.
        if (MultiPlatformUtil.OPERATINGSYSTEM == MultiPlatformUtil.OS.MAC) {
            return "Please open your terminal and perform the following operation: <p>" +
                    "<code>adb kill-server</code>. " +
                    "<p>Then click the \"Connect\" button";
        } else {
            return "Please perform the following operation: <p>" +
                    "Click Start menu, select \"Run\" and type <code>adb kill-server</code>. " +
                    "<p>Then click the \"Connect\" button";
        }
    }

    public static boolean isSupported(final DeviceModel device) {
        // Both conditions must hold: the device must be flagged as a tunnel device, and its tunnel
        // platform code must equal Android's code.
        return device.getDevice().getIsTunnel() && device.getDevice().getTunnelPlatformID() == Platform.ANDROID.getCode();
    }
}
