/*
 * Offers an FTP tunnel to a device's filesystem, reusing StartTunnel and StopTunnel with the FTP
 * tunnel type. Once connected, the panel message embeds the device interface's tunnel URL as a
 * clickable link. isSupported rules out devices whose filesystem component maps to the HARDWARE
 * platform.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.common.device_bridge.Platform;
import com.mc.common.device_bridge.PlatformComponentType;
import com.mc.common.util.tunnel.TunnelInitInfo;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.connections.actions.StartTunnel;
import com.mc.device.access.features.connections.actions.StopTunnel;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.BackgroundActionBase;

import org.eclipse.osgi.util.NLS;

public class FtpTunnelController extends TunnelBasedController {

    public FtpTunnelController(final DeviceModel device, final DeviceAccessContext context) {
        // Passes false for showLatency, so panels built for this connection are told not to show
        // latency.
        super(TunnelInitInfo.Type.FTP, "FTP tunnel", device, context, false);
    }

    @Override
    public BackgroundActionBase createStartConnectionAction() {
        return new StartTunnel(this, this.m_context);
    }

    @Override
    public BackgroundActionBase createStopConnectionAction() {
        return new StopTunnel(this, this.m_context);
    }

    @Override
    public String getActiveConnectionMessage() {

        // The URL is read each time the message is built, so it reflects what the device interface
        // reports at that moment. It goes into both the href and the link text, and the resulting
        // anchor replaces {0} through NLS.bind.
        final String url = this.m_device.getDeviceIF().getTunnelConnectionUrl();
        return NLS.bind(
                "You may now point your FTP client to this address:<BR> {0}<BR>If prompted, you may use \"Anonymous\" for a password.",
                "<a href=\"" + url + "\">" + url + "</a>");
    }

    @Override
    public String getConnectionType() {
        return "Device FTP";
    }

    @Override
    public String getDescription() {
        return "Clicking \"Connect\" will open an FTP tunnel to your device";
    }

    public static boolean isSupported(final DeviceModel device) {

        final Platform plat = Platform.getDevicePlatform(device.getDeviceIF().getDevice(), PlatformComponentType.FILESYSTEM);
        // Any platform other than HARDWARE counts as supported, and so does a null result.
        return plat != Platform.HARDWARE;
    }
}
