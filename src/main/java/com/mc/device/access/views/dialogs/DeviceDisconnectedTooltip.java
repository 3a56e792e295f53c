/*
 * Tooltip-style dialog on the main frame reporting that device input and output are not
 * responding. It replaces the base content with a fixed help text, then places the three given
 * actions below it, one per row, through wrapAction.
 */
package com.mc.device.access.views.dialogs;

import com.mc.device.access.DeviceAccessContext;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialog;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.Action;

import net.miginfocom.swing.MigLayout;

public class DeviceDisconnectedTooltip extends TooltipDialog {

    private static final long serialVersionUID = 1L;

    public DeviceDisconnectedTooltip(Action restartDevice, Action reportIssue, Action ignoreNotification) {
        super(DeviceAccessContext.getDefaultContext().getMainFrame());

        m_titleLabel.setText("Problem Communicating With Device");

        final ReadOnlyHTMLLabel help = new ReadOnlyHTMLLabel("We have detected that some of the basic device input/output controls such as touch screen and video are not operational. This may be due to the device being powered off. Try to re-start the device. If the problem persists please contact ExampleCorp support.");

        // The base panel's existing content is cleared so only the help text and the three action
        // rows appear.
        m_contentPanel.removeAll();
        // One 500-pixel column with 11-pixel edges; the first row, for the help text, is 60 pixels
        // and the action rows follow.
        m_contentPanel.setLayout(new MigLayout("fill", "11[500]11", "11[60]9[]7[]7[]11"));
        m_contentPanel.add(help, "grow, wrap");
        m_contentPanel.add(wrapAction(restartDevice), "wrap");
        m_contentPanel.add(wrapAction(reportIssue), "wrap");
        m_contentPanel.add(wrapAction(ignoreNotification), "wrap");

        ComponentUtils.makeWhite(m_contentPanel);

        // pack sizes the window to the new layout after all rows are added.
        pack();
    }
}
