/*
 * Describes a WebOS device tunnel, passing its tunnel type to TunnelBasedController and reusing
 * the shared StartTunnel and StopTunnel actions. Its description asks the user to stop a local
 * device service before connecting, with one set of instructions for macOS and another for every
 * other operating system.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.common.multiplatform.MultiPlatformUtil;
import com.mc.common.util.tunnel.TunnelInitInfo;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.connections.actions.StartTunnel;
import com.mc.device.access.features.connections.actions.StopTunnel;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.BackgroundActionBase;

public class WebOSConnectionController extends TunnelBasedController {

    public WebOSConnectionController(final DeviceModel device, final DeviceAccessContext context) {
        // Uses the three-argument parent constructor, so latency display keeps its default of
        // true.
        super(TunnelInitInfo.Type.NOVA_PALM, "web os tunnel", device, context);
    }

    public BackgroundActionBase createStartConnectionAction() {
        return new StartTunnel(this, this.m_context);
    }

    public BackgroundActionBase createStopConnectionAction() {
        return new StopTunnel(this, this.m_context);
    }

    public String getActiveConnectionMessage() {
        return "To use this connection you can utilize your Palm developer toolkit. <p>To keep this connection working please do not start the Novacom service or launch the Novacom library";
    }

    public String getConnectionType() {
        return "WebOS Tunnel";
    }

    public String getDescription() {
        // macOS users are told to unload a launch daemon from the terminal; all other systems get
        // Start-menu and services-console instructions instead.
        if (MultiPlatformUtil.OPERATINGSYSTEM == MultiPlatformUtil.OS.MAC) {
            return "Please open your terminal and perform the following operation: <p>" +
                    "<code>sudo launchctl unload /Library/LaunchDaemons/com.palm.novacom</code>. " +
                    "<p>Then click the \"Connect\" button";
        } else {
            return "Please perform the following operation: <p>" +
                    "Click Start menu, select \"Run\" and type <code>services.msc</code>Stop Palm Novacom service. " +
                    "<p>Then click the \"Connect\" button";
        }
    }

    public static boolean isSupported(final DeviceModel device) {
        // Unlike AdbTunnelController, this compares the platform against the literal 1 rather than
        // a Platform constant. Both checks also require the device's tunnel flag.
        return device.getDevice().getIsTunnel() && device.getDevice().getTunnelPlatformID() == 1;
    }
}
