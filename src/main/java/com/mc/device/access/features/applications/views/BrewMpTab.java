/*
 * Panel with a single Remove All button that runs RemoveAllApplications for the device and reports
 * progress in a status label. The label stays hidden until the first run. Each click builds a
 * fresh background action and attaches a listener whose started, failed and completed callbacks
 * set the label's text, icon and busy spinner.
 */
package com.mc.device.access.features.applications.views;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.applications.actions.RemoveAllApplications;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BrewMpTab extends JPanel {
    private static final long serialVersionUID = 1L;

    private final DeviceModel m_device;
    private final DeviceAccessContext m_context;
    /**
     * Hidden until executionStarted first shows it; it stays visible afterwards with the last
     * outcome.
     */
    private final TinyBusyLabel m_statusLabel;

    /**
     * Both arguments are required; a null throws IllegalArgumentException before any component is
     * created.
     */
    public BrewMpTab(DeviceModel device, DeviceAccessContext context) {
        super();
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_device = device;
        m_context = context;

        JLabel titleLabel = new JLabel("BREW MP Application Management");
        ComponentUtils.makeBig(titleLabel);
        ComponentUtils.makeBold(titleLabel);

        JButton removeAllApps = new JButton("Remove All");
        removeAllApps.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleRemoveAllApplications();
            }
        });

        ReadOnlyHTMLLabel removeAllAppsLabel = createTextLabel("Remove all applications installed from DA Studio.");

        m_statusLabel = new TinyBusyLabel();
        m_statusLabel.setVisible(false);

        // Use a 2 column layout with 9px padding all around.  Row components will grow to consume remaining space.
        setLayout(new MigLayout("fill", "9[center]5[]9", "9[]11[]push[]9"));
        ComponentUtils.makeWhite(this);

        // The title spans both columns; the button and its description share the second row.
        add(titleLabel, "wrap, align left, span 2");
        add(removeAllApps, "wmin button");
        add(removeAllAppsLabel, "wrap");
        // Spans both columns under the button row, with the push gap above it moving it to the
        // bottom.
        add(m_statusLabel, "growx, span 2");
    }

    private ReadOnlyHTMLLabel createTextLabel(String message) {
        ReadOnlyHTMLLabel result = new ReadOnlyHTMLLabel();
        result.setText(message);
        return result;
    }

    private void handleRemoveAllApplications() {
        // A new action is built for every click, so listeners never pile up on one instance.
        BackgroundActionBase action = new RemoveAllApplications(m_device, m_context);
        // The listener is attached before actionPerformed so executionStarted is not missed.
        action.addActionExecutionListener(new ActionExecutionListener() {

            @Override
            public void executionStarted() {
                m_statusLabel.setVisible(true);
                m_statusLabel.setText("Removing...");
                m_statusLabel.setBusy(true);
            }

            @Override
            public void executionFailed(Throwable th) {
                m_statusLabel.setText("Unable to remove applications");
                m_statusLabel.setIcon(DeviceAccessUIDefines.s_errorIcon16);
                m_statusLabel.setBusy(false);
            }

            @Override
            public void executionCompleted() {
                m_statusLabel.setText("Applications removed.  You may need to reset the device.");
                m_statusLabel.setIcon(DeviceAccessUIDefines.s_successIcon16);
                m_statusLabel.setBusy(false);
            }
        });
        action.actionPerformed(new ActionEvent(this, 0, "remove"));
    }

}
