/*
 * Non-modal confirmation that a named device is available, with a countdown shown between two
 * labels and the OK button relabelled "Acquire". When the timer fires its listener, the dialog
 * stops the timer and records the expiry for isWaitTimeExpired. Other code can add its own expiry
 * listeners.
 */
package com.mc.device.access.views.dialogs;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.labels.CountDownTimer;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class DeviceAvailableDialog extends AskConfirmationDialog {
    private static final long serialVersionUID = 1L;
    private final CountDownTimer m_timer;
    private boolean m_isWaitTimeExpired = false;

    public DeviceAvailableDialog(final DeviceModel deviceModel, final Frame parent) {
        super("Device Available", parent);
        setCaptionIcon(DeviceAccessUIDefines.s_deviceIcon24);
        setCaptionMessage(NLS.bind("{0} is available", deviceModel.getDeviceName()));
        setModal(false);
        JLabel deviceAlmostReady = new JLabel(NLS.bind(Messages.MSG_COMPONENT_HTMLB0B_IS_BEING_PCLEANED_AND_WILL_SOON_BECOME_AVAILABLEHTML, deviceModel.getDeviceName()));
        JLabel youHave = new JLabel(Messages.MSG_COMPONENT_YOU_HAVE + " ");
        // The internal listener registered here is what sets the expired flag.
        m_timer = new CountDownTimer(180, true);
        m_timer.registerListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                handleWaitTimeExpired();
            }
        });
        JLabel toAcquireTheDevice = new JLabel(Messages.MSG_COMPONENT__LEFT_TO_ACQUIRE_THE_DEVICE);

        m_okButton.setText("Acquire");
        m_okButton.setToolTipText("Acquire device right now");

        JPanel messagePanel = new JPanel(new MigLayout("fillx", "0[]1[]1[]0", "0[]0"));
        messagePanel.add(youHave);
        messagePanel.add(m_timer);
        messagePanel.add(toAcquireTheDevice);

        m_content.setLayout(new MigLayout("fill", "0[]0", "0[]3[]0"));
        m_content.add(deviceAlmostReady, "wrap");
        m_content.add(messagePanel, "hidemode 2");
    }

    /**
     * Becomes true only through the timer listener, never through closing the dialog.
     */
    public boolean isWaitTimeExpired() {
        return m_isWaitTimeExpired;
    }

    /**
     * Adds to the same timer, so the callers' listeners fire on the same event that sets the
     * expired flag.
     */
    public void registerExpirationListener(final ActionListener listener) {
        m_timer.registerListener(listener);
    }

    @Override
    protected void handleCloseRequested() {
        super.handleCloseRequested();
        // Closing stops the countdown, so the expiry listeners are not triggered after the dialog
        // is dismissed.
        m_timer.stop();
    }

    private void handleWaitTimeExpired() {
        m_timer.stop();
        m_isWaitTimeExpired = true;
    }

}
