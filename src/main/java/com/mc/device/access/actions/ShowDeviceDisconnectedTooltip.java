/*
 * "More Info" action that opens a disconnected-device tooltip at the mouse position. The tooltip
 * offers actions to restart the device, report an issue and ignore notifications. Ignoring
 * notifications runs the callback supplied by whoever built this action.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.dialogs.DeviceDisconnectedTooltip;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

public class ShowDeviceDisconnectedTooltip extends DeviceActionBase {

    private static final long serialVersionUID = 1L;

    private Runnable m_disableNotificationsCallback;

    public ShowDeviceDisconnectedTooltip(Runnable disableNotificationsCallback, DeviceModel device, DAStudioContext context) {
        super("More Info", device, context);

        m_disableNotificationsCallback = disableNotificationsCallback;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        Object source = e.getSource();

        // The tooltip opens only when the event source is a MouseEvent, whose screen coordinates
        // place it; any other source does nothing.
        if (source instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent)source;

            // Fresh restart and report actions are built for the current device each time the
            // tooltip opens.
            DeviceDisconnectedTooltip tooltip = new DeviceDisconnectedTooltip(
                    new RestartDevice(m_device, m_context),
                    new ReportDeviceIssue(m_device, m_context),
                    new IgnoreNotifications());
            tooltip.showDialog(mouseEvent.getXOnScreen(), mouseEvent.getYOnScreen());
        }
    }

    /**
     * Non-static inner class so it can run the enclosing action's m_disableNotificationsCallback.
     */
    private class IgnoreNotifications extends AbstractAction {
        private static final long serialVersionUID = 1L;

        IgnoreNotifications() {
            super("Ignore These Notifications");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            m_disableNotificationsCallback.run();
        }
    }
}
