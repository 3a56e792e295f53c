/*
 * Base state holder for a device connection shown in VirtualConnectionPanel views. Subclasses and
 * their actions report through fireConnectionProgress, fireConnectionCreated, fireConnectionError
 * and fireConnectionTerminated. Each of these sets the initialized, initializing, error and
 * warning flags and then calls refreshViews, and refreshChild turns the flags into what a panel
 * shows. While connected, a device listener watches lock updates and raises a one-time warning
 * when the device agent is not online.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.connections.views.VirtualConnectionPanel;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.controllers.ChildComponentSupport;
import com.mc.ui.framework.controllers.Controller;

import javax.swing.JPanel;

public abstract class VirtualConnectionController implements Controller {

    protected final String m_name;

    protected final DeviceModel m_device;

    protected final DeviceAccessContext m_context;

    /**
     * Supplies and refreshes the panels. Its createNewChild and refreshChild overrides below read
     * this controller's fields, so those fields must be set before refreshViews is called.
     */
    protected final VirtualConnectionPanelSupport m_panelSupport = new VirtualConnectionPanelSupport();

    /**
     * Added to the device in fireConnectionCreated and removed in fireConnectionTerminated, so
     * lock updates are handled only between those two calls.
     */
    private final DeviceModelEventListener m_listener;

    /** Have we finished our initialization? */
    protected boolean m_isInitalized = false;

    /** Have we started to initialized? */
    protected boolean m_isInitalizing = false;

    /** Did an error occur during initialization? */
    protected boolean m_isError = false;

    /**
     * Passed to every new VirtualConnectionPanel; the three-argument constructor leaves it true.
     */
    protected boolean m_showLatency = true;

    /**
     * Set only by handleDeviceLockUpdated; fireConnectionCreated, fireConnectionError and
     * fireConnectionTerminated clear it, while progress updates leave it unchanged.
     */
    protected boolean m_isWarning = false;

    /**
     * Shown only while initializing, together with m_statusMessage.
     */
    protected int m_progress = 0;

    /**
     * Holds the progress text, the error text or the HTML completion text, depending on which fire
     * method ran last.
     */
    protected String m_statusMessage = "";

    protected String m_warningMessage = "";

    protected VirtualConnectionController(final String name, final DeviceModel device, final DeviceAccessContext context) {
        this(name, device, context, true);
    }

    protected VirtualConnectionController(final String name, final DeviceModel device, final DeviceAccessContext context,
            final boolean showLatency) {
        // Null arguments are rejected up front, so subclasses can rely on name, device and context
        // being non-null.
        if (name == null) {
            throw new IllegalArgumentException("No name specified");
        }

        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        this.m_name = name;
        this.m_device = device;
        this.m_context = context;
        this.m_showLatency = showLatency;

        // The adapter forwards only lock updates. Subclasses can override handleDeviceLockUpdated
        // to change the reaction.
        this.m_listener = new DeviceModelEventListenerAdapter() {

            @Override
            public void deviceLockUpdated(final DeviceLockState lockState) {
                VirtualConnectionController.this.handleDeviceLockUpdated(lockState);
            }
        };

    }

    public boolean isInitalized() {
        return this.m_isInitalized;
    }

    public boolean isInitalizing() {
        return this.m_isInitalizing;
    }

    public VirtualConnectionPanel createPanel() {
        return this.m_panelSupport.retrieveChild();
    }

    public void freePanel(final VirtualConnectionPanel virtualConnectionPanel) {
        this.m_panelSupport.freeChild(virtualConnectionPanel);
    }

    /**
     * For example, fireConnectionProgress("Connecting", 40) marks the connection as initializing
     * and clears any error, so refreshChild calls setProgress("Connecting", 40) on each panel.
     */
    public void fireConnectionProgress(final String status, final int progress) {
        this.m_progress = progress;
        this.m_statusMessage = status;
        this.m_isInitalized = false;
        this.m_isInitalizing = true;
        this.m_isError = false;
        this.refreshViews();
    }

    public void fireConnectionError(final String error, final Exception e) {
        // Records the error state first, then passes the message and the exception to the context
        // for reporting.
        this.fireConnectionError(error);
        this.m_context.reportException(error, e);
    }

    public void fireConnectionError(final String error) {
        // Clears both the initialized and initializing flags, so refreshChild shows the
        // description and then applies the error text held in m_statusMessage.
        this.m_isInitalized = false;
        this.m_isInitalizing = false;
        this.m_isError = true;
        this.m_isWarning = false;
        this.m_statusMessage = error;
        this.refreshViews();
    }

    public void fireConnectionTerminated() {
        // Leaves m_isError and m_statusMessage as they are. Panels fall back to the description
        // because neither initialized nor initializing is set, and any earlier error is still
        // applied on top.
        this.m_isInitalized = false;
        this.m_isInitalizing = false;
        this.m_isWarning = false;
        this.m_device.removeDeviceEventListener(this.m_listener);
        this.refreshViews();
    }

    public void fireConnectionCreated(final String completionMessage) {
        this.m_isInitalized = true;
        this.m_isInitalizing = false;
        this.m_isError = false;
        this.m_isWarning = false;
        // Wraps the subclass's active message and the given completion message in two HTML
        // paragraphs; with an empty completion message, the second paragraph is empty.
        this.m_statusMessage = "<html><p>" + this.getActiveConnectionMessage() + "</p><p>" + completionMessage + "</p></html>";
        // Listening starts only once connected. handleDeviceLockUpdated also checks
        // m_isInitalized, which is already true at this point.
        this.m_device.addDeviceEventListener(this.m_listener);
        this.refreshViews();
    }

    public DeviceModel getDevice() {
        return this.m_device;
    }

    public String getName() {
        return this.m_name;
    }

    public abstract BackgroundActionBase createStartConnectionAction();

    public abstract BackgroundActionBase createStopConnectionAction();

    public abstract String getConnectionType();

    public abstract String getDescription();

    public abstract String getActiveConnectionMessage();

    /**
     * The default is no custom panel. WifiMonitorConnectionController overrides this method and
     * cleanupCustomPanel as a pair.
     */
    public JPanel getNewCustomPanel() {
        return null;
    }

    public void cleanupCustomPanel(final JPanel customPanel) {
        // Default implementation: do nothing.
    }

    /**
     * Null means no caption is supplied; LogConnectionController overrides this method.
     */
    public String getDescriptionPanelCaption() {
        return null;
    }

    public void handleDeviceLockUpdated(final DeviceLockState lockState) {
        // Updates where the device is not locked are ignored. The connection state is read from
        // the device's current lock state, not from the lockState argument.
        if (lockState.isLocked) {
            // Warn once while connected if the device agent is not reachable.
            final BridgeConnectionState connectionState = this.m_device.getDeviceLockState().connectionState;
            final boolean isAgentConnected = connectionState == BridgeConnectionState.ONLINE
                    || connectionState == BridgeConnectionState.ONLINE_WITH_MINOR_PROBLEMS;
            // Warns at most once per connection. m_isWarning stays true until created, error or
            // terminated clears it, and no warning appears before the connection completes.
            if ((this.m_isWarning == false) && (isAgentConnected == false) && (this.m_isInitalized == true)) {
                this.m_isWarning = true;
                this.m_warningMessage = "Warning: Problem communicating with the device encountered.";
                this.refreshViews();
            }
        }
    }

    protected class VirtualConnectionPanelSupport extends ChildComponentSupport<VirtualConnectionPanel> {

        @Override
        protected VirtualConnectionPanel createNewChild() {

            // Each new panel gets the controller, the context and the latency setting, and it
            // starts out showing the current description.
            final VirtualConnectionPanel result =
                    new VirtualConnectionPanel(VirtualConnectionController.this, VirtualConnectionController.this.m_context,
                            VirtualConnectionController.this.m_showLatency);
            result.setDescription(VirtualConnectionController.this.getDescription());
            return result;
        }

        @Override
        protected void refreshChild(final VirtualConnectionPanel child) {

            // Exactly one of completed, progress or description is shown, chosen in that priority;
            // error and warning are then applied on top independently. For example, after
            // fireConnectionError("Timeout") both flags are false, so the panel gets
            // setDescription and then setError("Timeout").
            if (VirtualConnectionController.this.m_isInitalized) {
                child.setCompleted(VirtualConnectionController.this.m_statusMessage);

            } else if (VirtualConnectionController.this.m_isInitalizing) {
                child.setProgress(VirtualConnectionController.this.m_statusMessage, VirtualConnectionController.this.m_progress);

            } else {
                child.setDescription(VirtualConnectionController.this.getDescription());
            }

            if (VirtualConnectionController.this.m_isError) {
                child.setError(VirtualConnectionController.this.m_statusMessage);
            }

            if (VirtualConnectionController.this.m_isWarning) {
                child.setWarning(VirtualConnectionController.this.m_warningMessage);
            }
        }
    }

    @Override
    public String toString() {
        return "[Connection controller: " + this.m_name + "]";
    }

    public void refreshViews() {
        // Called by every fire method and by the warning path; it delegates to the support
        // object's refreshViews.
        this.m_panelSupport.refreshViews();
    }

}
