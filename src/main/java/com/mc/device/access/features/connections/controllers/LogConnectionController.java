/*
 * Streams a device's log into a free-floating filterable text window. The start action builds the
 * window, registers this controller as the log listener, starts logging, and wires the window's
 * Refresh, Clear and close events; each received message is then appended to the window. Stopping
 * works through the stop action or by closing the window. Both paths run cleanupEverything and
 * then fireConnectionTerminated, so they release the same resources in the same order.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.common.util.tunnel.deviceLog.DeviceLogListener;
import com.mc.common.util.tunnel.deviceLog.DeviceLogSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.connections.views.FilterableTextPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class LogConnectionController extends VirtualConnectionController implements DeviceLogListener {

    /**
     * These fields hide the inherited fields of the same names. The constructor assigns both
     * copies from the same arguments, so they refer to the same context and device.
     */
    final DeviceAccessContext m_context;
    final DeviceModel m_device;
    /**
     * Set by the start action and cleared by cleanupEverything; it is null while no log window is
     * open.
     */
    FilterableTextPanel m_logPanel = null;
    /**
     * Kept so that cleanupEverything can detach exactly the listener the start action added.
     */
    private WindowListener m_logPanelListener = null;

    public LogConnectionController(final DeviceModel device, final DeviceAccessContext context) {

        // showLatency is false, so the connection panel does not display latency for the log
        // connection.
        super("Log Connection", device, context, false);
        this.m_context = context;
        this.m_device = device;
    }

    public static boolean isSupported(final DeviceModel device) {
        return DeviceLogSupport.isDeviceLoggingAvailable(device.getDeviceIF());
    }

    @Override
    public String getActiveConnectionMessage() {
        return "The log window is now open.";
    }

    @Override
    public String getConnectionType() {
        return "Device Log";
    }

    @Override
    public String getDescription() {
        return "Please click \"Connect\" to connect device-log connection.";
    }

    @Override
    public String getDescriptionPanelCaption() {
        return "Device-Log Connection";
    }

    @Override
    public BackgroundActionBase createStartConnectionAction() {

        // Captured so the anonymous action can register this controller as the log listener,
        // rather than the action itself.
        final LogConnectionController controller = this;
        return new BackgroundActionBase("Start Device Log", this.m_context) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void execute(final ActionEvent e) throws Exception {

                final FilterableTextPanel logPanel =
                        new FilterableTextPanel(LogConnectionController.this.m_device.getDeviceName() + "(MCD "
                                + LogConnectionController.this.m_device.getMCD() + ")");
                // Stored before the listener is registered, so deviceLogMessageReceived has a
                // panel to append to from the first message on.
                LogConnectionController.this.m_logPanel = logPanel;

                final DeviceLogSupport log = LogConnectionController.this.m_device.getDeviceIF().getLogSupport();
                log.addLogListener(controller);
                log.startLogging();

                // Refresh calls startLogging again on the same log support object, and Clear asks
                // that object to clear its log.
                logPanel.setRefreshButtonListener(new FilterableTextPanel.FilterableTextPanelButtonListener() {

                    @Override
                    public void RefreshButtonClicked() {
                        log.startLogging();
                    }

                    @Override
                    public void ClearButtonClicked() {
                        log.clearLog();
                    }
                });

                LogConnectionController.this.m_logPanelListener = new WindowListener() {

                    @Override
                    public void windowClosing(final WindowEvent e) {
                        // A user closing the window goes through the same cleanup and termination
                        // as the stop action, which returns the controller to its not-connected
                        // state.
                        LogConnectionController.this.cleanupEverything();
                        LogConnectionController.this.fireConnectionTerminated();
                    }

                    @Override
                    public void windowClosed(final WindowEvent e) {

                    }

                    @Override
                    public void windowOpened(final WindowEvent e) {

                    }

                    @Override
                    public void windowIconified(final WindowEvent e) {

                    }

                    @Override
                    public void windowDeiconified(final WindowEvent e) {

                    }

                    @Override
                    public void windowDeactivated(final WindowEvent e) {

                    }

                    @Override
                    public void windowActivated(final WindowEvent e) {

                    }
                };

                logPanel.addWindowListener(LogConnectionController.this.m_logPanelListener);
                logPanel.displayFreeFloating();

                // The connection is reported as created only after the window is shown. The empty
                // completion message leaves the second paragraph of the status text blank.
                LogConnectionController.this.fireConnectionCreated("");
            }
        };
    }

    public BackgroundActionBase createStopConnectionAction() {

        return new BackgroundActionBase("Stop Device Log", this.m_context) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void execute(final ActionEvent e) throws Exception {

                LogConnectionController.this.cleanupEverything();
                LogConnectionController.this.fireConnectionTerminated();
            }
        };
    }

    // Log listener support.

    @Override
    public void deviceLogMessageReceived(final String message) {
        // Appends each incoming log message to the window that the start action stored in
        // m_logPanel.
        this.m_logPanel.addText(message);
    }

    private void cleanupEverything() {

        final LogConnectionController controller = this;

        // The log support is looked up again from the device interface instead of being kept from
        // the start action. A null result skips the logging teardown, but the window is still
        // released.
        final DeviceLogSupport log = this.m_device.getDeviceIF().getLogSupport();
        if (log != null) {
            log.stopLogging();
            log.removeLogListener(controller);
        }

        // The window is disposed only when both the panel and its listener exist, which is the
        // state after a completed start action. Both fields are then reset unconditionally, so a
        // later start begins from scratch.
        if (this.m_logPanel != null && this.m_logPanelListener != null) {
            this.m_logPanel.setRefreshButtonListener(null);
            // The window listener is removed before dispose, so no further window events call back
            // into this controller.
            this.m_logPanel.removeWindowListener(this.m_logPanelListener);
            this.m_logPanel.dispose();
        }
        this.m_logPanel = null;
        this.m_logPanelListener = null;
    }

}
