/*
 * Shows one device's panel inside a tab that can be popped out into its own dialog, with a pop
 * toggle button and an info button placed in a titled wrapper around the panel. setPackageID must
 * run before the tab content is built: it creates the panel and wrapper lazily, and initTabContent
 * throws without them. Popping out restores a dialog size and location stored in the UI state
 * tracker under a key built from the device. The static canCloseTab asks the user to confirm
 * releasing, stopping waiting for, or stopping monitoring a device, and starts that action in the
 * background when confirmed. When the tab is closed, the panel is handed back to the device
 * controller.
 */
package com.mc.device.access.views.device.tab;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.actions.ShowDeviceInfo;
import com.mc.device.access.actions.StopWaitingForDevice;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.sharing.actions.StopMontioringDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.device.access.views.device.panel.TitledDevicePanel;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.tabs.PopOutTab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.eclipse.osgi.util.NLS;

public class DeviceTab extends PopOutTab {
    private static final long serialVersionUID = 1L;

    protected final DeviceController m_device;
    protected final DeviceAccessContext m_context;

    /**
     * Per-device key under which the UI state tracker keeps the dialog state; popOut reads both a
     * Dimension and a Point under it.
     */
    private final String m_deviceDialogSizeKey;

    /**
     * Null when the tab cannot be popped; it is still passed to the TitledDevicePanel, and
     * handlePopedOutStateChanged checks m_canBePopped before touching it.
     */
    protected final JButton m_unsafeTogglePopState;
    protected final JButton m_infoButton;

    /**
     * Panel and wrapper stay null until the first setPackageID call creates them.
     */
    protected DevicePanel m_devicePanel = null;
    protected TitledDevicePanel m_devicePanelWrapper = null;

    protected final DeviceModel m_model;

    protected final boolean m_canBePopped;

    /**
     * Constructor
     *
     * @param device
     * @param context
     */
    public DeviceTab(DeviceController device, DeviceAccessContext context) {
        // Tabs built through this constructor can always be popped out.
        this(device, context, true);
    }

    /**
     * Constructor
     *
     * @param device
     * @param context
     * @param canBePopped
     *            indicates if device panel can be popped out as a separate window.
     */
    public DeviceTab(DeviceController device, DeviceAccessContext context, boolean canBePopped) {
        // Caption and tooltip are taken from the device here; refreshViews updates the caption
        // later.
        super(context.getMainFrame(), null, device.getName(), device.getTooltip(), true);
        m_device = device;
        m_context = context;
        m_model = m_device.getModel();

        m_canBePopped = canBePopped;

        // For example, a device whose getMCD() gives 7 gets the key "device_dialog_7".
        m_deviceDialogSizeKey = "device_dialog_" + device.getMCD();

        if (m_canBePopped) {
            m_unsafeTogglePopState = new RoundRectButton();
            m_unsafeTogglePopState.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    togglePopedOutState();
                }
            });
            // Sets the toggle's icon and text to the popped-in state; this only runs when the
            // button exists.
            handlePopedOutStateChanged(false);
        } else {
            m_unsafeTogglePopState = null;
        }

        m_infoButton = new RoundRectButton();
        // setAction copies the action's properties onto the button, so the text and icon are
        // overwritten after it to leave an icon-only button.
        m_infoButton.setAction(new ShowDeviceInfo(m_device.getModel(), context));
        m_infoButton.setText("");
        m_infoButton.setIcon(DeviceAccessUIDefines.s_infoIcon16);
        m_infoButton.setToolTipText("Show detailed information about this device");

        // Registers the superclass dialog under the same key that popOut reads the saved size and
        // location from.
        context.getUIStateTracker().trackWindow(m_dialog, m_deviceDialogSizeKey);

        setIconImage(new ImageIcon(UIDefines.IMG_VIEW_DEVICE_ACCESS).getImage());

        setIcon(device.getSmallDeviceIcon(this));
    }

    /**
     * Set a packageID of the device
     *
     * @param packageID
     */
    public void setPackageID(int packageID) {
        // Only the first call builds the panel, using that package ID; later calls only pass the
        // new ID to the existing wrapper.
        if (m_devicePanelWrapper == null) {
            m_devicePanel = m_device.createDevicePanel(packageID);
            m_devicePanelWrapper = new TitledDevicePanel(m_devicePanel, m_device, m_unsafeTogglePopState, m_infoButton);
        }
        m_devicePanelWrapper.setPackageID(packageID);
    }

    public void setDeviceReadOnly(boolean isReadOnly) {
        // Does nothing before setPackageID, because there is no wrapper yet.
        if (m_devicePanelWrapper != null) {
            m_devicePanelWrapper.setReadOnly(isReadOnly);
        }
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // notify view about the name change
        getTabComponent().setCaption(m_device.getName());
        if (m_devicePanelWrapper != null) {
            m_devicePanelWrapper.updateDeviceName();
        }
    }

    protected void togglePopedOutState() {
        if (m_isPoppedOut) {
            popIn();
        } else {
            popOut();
        }
    }

    @Override
    protected void popOut() {
        // If no size has been stored yet, the dialog opens at the current size of the inline
        // content panel.
        final Dimension dialogSize = m_context.getUIStateTracker().get(m_deviceDialogSizeKey, m_contentPanel.getSize());
        m_dialog.setPreferredSize(dialogSize);

        final Point dialogLocation = m_context.getUIStateTracker().get(m_deviceDialogSizeKey, new Point(0, 0));

        // A location with x equal to 0, including the default (0, 0), counts as "none stored", so
        // the dialog keeps its default placement.
        if (dialogLocation.x != 0) {
            m_dialog.setLocation(dialogLocation);
        }
        // Assumes setPackageID has already run; a null wrapper would throw here.
        m_devicePanelWrapper.requestFocusInWindow();

        super.popOut();
    }

    @Override
    protected void popIn() {
        super.popIn();
        // The focus request is queued on the event dispatch thread, so it runs after the events
        // already pending from super.popIn.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_devicePanelWrapper.requestFocus();
            }
        });
    }

    @Override
    protected void handlePopedOutStateChanged(boolean isPoppedOut) {
        // For a tab that cannot be popped, both the superclass handling and the button update are
        // skipped, because the toggle button is null.
        if (m_canBePopped) {
            super.handlePopedOutStateChanged(isPoppedOut);
            m_unsafeTogglePopState.setIcon(isPoppedOut ? CommonUIDefines.s_popIn16 : CommonUIDefines.s_popOut16);
            m_unsafeTogglePopState.setText(isPoppedOut ? Messages.MSG_COMPONENT_POP_IN : Messages.MSG_COMPONENT_POP_OUT);
        }
    }

    /**
     * Instance form that applies the static check to this tab's device model and context.
     */
    protected boolean canCloseTab() {
        DeviceModel device = m_device.getModel();
        return canCloseTab(device, m_context);
    }

    @Override
    protected void handleTabClosed(TabManager tabManager) {
        super.handleTabClosed(tabManager);
        if (m_devicePanel != null) {
            // Hands the panel back to the controller that created it in setPackageID.
            m_device.freePanel(m_devicePanel);
        }
        ComponentUtils.cleanup(m_devicePanel);
    }

    @Override
    protected void initTabContent() {
        super.initTabContent();
        // Enforces the call order: setPackageID must come before the tab content is built.
        if (m_devicePanelWrapper == null) {
            throw new RuntimeException("Device package ID is not set: use setPackageID() to set it");
        }
        m_contentPanel.setLayout(new BorderLayout());
        m_contentPanel.add(m_devicePanelWrapper, BorderLayout.CENTER);

    }

    /**
     * Check whether the tab can be closed
     *
     * @return {@code true} if the tab can be closed, {@code false} otherwise.
     */
    public static boolean canCloseTab(DeviceModel device, DeviceAccessContext context) {
        // Only the first matching state is checked, in this order: locked, then waited for, then
        // monitored. A device in none of these states closes without any dialog.
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (device.isLocked()) {
            String mainQuestion = NLS.bind("Are you sure you want to release {0}?", device.getDeviceName());
            String explanation = "Device will be released immediately";
            AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog(Messages.MSG_COMPONENT_RELEASE_DEVICE, context.getMainFrame());

            askConfirmationDialog.setCaptionMessage(mainQuestion);
            askConfirmationDialog.setOKCaption("Release");
            askConfirmationDialog.setMessage(explanation);
            askConfirmationDialog.showDialog();

            try {
                // The dialog result decides both whether the release starts and what is returned;
                // if the wait is interrupted, control falls through to return false.
                boolean shouldRelease = askConfirmationDialog.waitUntilDisposeRequested();
                if (shouldRelease) {
                    // Release the device in the background thread
                    new ReleaseDevice(device, context).runInBackground();
                }
                return shouldRelease;
            } catch (InterruptedException e) {

            }
            // Reached only on interruption, so the tab stays open.
            return false;
        } else if (device.isWaitedFor()) {

            // Same confirm-then-act pattern as the locked case, applied to a device that is being
            // waited for.
            AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Stop Waiting for Device", context.getMainFrame());
            askConfirmationDialog.setOKCaption("Stop Waiting");
            askConfirmationDialog.setCaptionMessage("Stop Waiting for Device");
            askConfirmationDialog.setMessage("Are you sure you want to stop waiting for " + device.getDeviceName() + " ?");
            askConfirmationDialog.showDialog();
            try {
                boolean shouldStopWaiting = askConfirmationDialog.waitUntilDisposeRequested();

                if (shouldStopWaiting) {
                    // Stop waiting for the device in the background thread
                    new StopWaitingForDevice(device, context).runInBackground();
                }
                return shouldStopWaiting;
            } catch (InterruptedException e) { /* Do nothing */}
            // Reached only when the wait was interrupted.
            return false;
        } else if (device.isMonitored()) {
            // Same pattern for a monitored device; a false result keeps the tab open and leaves
            // monitoring running.
            AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Stop Monitoring", context.getMainFrame());
            askConfirmationDialog.setOKCaption("Stop monitoring");
            askConfirmationDialog.setCaptionMessage("Stop Monitoring");
            askConfirmationDialog.setMessage("Would you like to stop monitoring " + device.getDeviceName() + "?");
            askConfirmationDialog.showDialog();
            try {
                boolean shouldStopMonitoring = askConfirmationDialog.waitUntilDisposeRequested();

                if (shouldStopMonitoring) {
                    // Stop monitoring the device in the background thread
                    StopMontioringDevice stopMontioringDevice = new StopMontioringDevice(false, device, context);
                    stopMontioringDevice.runInBackground();
                }
                return shouldStopMonitoring;
            } catch (InterruptedException e) { /* Ignore */}
            // Reached only when the wait was interrupted.
            return false;
        }
        return true;
    }

}
