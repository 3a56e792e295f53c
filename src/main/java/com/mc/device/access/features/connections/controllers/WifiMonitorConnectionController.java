/*
 * Runs a network ping monitor on the device as a connection. The constructor obtains one
 * WifiPingService for the device interface, and the start and stop actions start or stop that
 * service before reporting the connection as created or terminated. Each custom panel from
 * getNewCustomPanel shares the same service and is started at once, and cleanupCustomPanel stops
 * it again.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.connections.views.WifiMonitorConnectionPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.service.WifiPingService;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

public class WifiMonitorConnectionController extends VirtualConnectionController {

    /**
     * Obtained once in the constructor and shared by both actions and every custom panel, so they
     * all act on the same service.
     */
    private final WifiPingService m_pingService;

    public WifiMonitorConnectionController(final DeviceModel device, final DeviceAccessContext context) {
        // showLatency is false, so the standard panel hides latency for this connection.
        super("Wifi Monitor", device, context, false);
        this.m_pingService = WifiPingService.GetWifiPingService(device.getDeviceIF());
    }

    public static boolean isSupported(final DeviceModel device) {
        return WifiPingService.deviceIsSupported(device.getDeviceIF());
    }

    @Override
    public BackgroundActionBase createStartConnectionAction() {
        return new BackgroundActionBase("Start Wifi Monitor", this.m_context) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void execute(final ActionEvent e) throws Exception {

                Log.debug1("WifiMonitorConnection", "Starting wifi monitoring for " + WifiMonitorConnectionController.this.m_device.toString());
                // If start throws, fireConnectionCreated is never reached and the exception
                // propagates out of execute.
                WifiMonitorConnectionController.this.m_pingService.start();
                WifiMonitorConnectionController.this.fireConnectionCreated("");
            }
        };
    }

    @Override
    public BackgroundActionBase createStopConnectionAction() {

        return new BackgroundActionBase("Stop Wifi Monitor", this.m_context) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void execute(final ActionEvent e) throws Exception {

                Log.debug1("WifiMonitorConnection", "Stopping wifi monitoring for " + WifiMonitorConnectionController.this.m_device.toString());
                // The service is stopped before the connection is marked terminated, which mirrors
                // the start order.
                WifiMonitorConnectionController.this.m_pingService.stop();
                WifiMonitorConnectionController.this.fireConnectionTerminated();
            }
        };
    }

    @Override
    public WifiMonitorConnectionPanel getNewCustomPanel() {
        // A new panel is created and started on each call, and the caller must hand it back to
        // cleanupCustomPanel to stop it.
        final WifiMonitorConnectionPanel panel = new WifiMonitorConnectionPanel(this.m_pingService);
        panel.start();
        return panel;
    }

    /**
     * The cast assumes the panel came from getNewCustomPanel; any other JPanel type throws
     * ClassCastException.
     */
    @Override
    public void cleanupCustomPanel(final JPanel customPanel) {
        ((WifiMonitorConnectionPanel) customPanel).stop();
    }

    @Override
    public String getConnectionType() {
        return "Network";
    }

    @Override
    public String getDescription() {
        return "Test network connectivity (usually Wifi) on the device.";
    }

    @Override
    public String getActiveConnectionMessage() {
        return "Network status";
    }
}
