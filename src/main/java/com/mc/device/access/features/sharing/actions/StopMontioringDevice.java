/*
 * Ends this user's monitoring of a shared device. stopMonitoring unlocks the device, sends a
 * StopMonitoring message naming the device and the current user as invitee, and then fires a local
 * monitoring-finished event. execute calls it either directly or only after a Yes answer,
 * depending on the flag chosen at construction.
 */
package com.mc.device.access.features.sharing.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.StopMonitoring;
import com.mc.ui.framework.Context;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class StopMontioringDevice extends DeviceActionBase {
	private static final long serialVersionUID = 1L;
	private final boolean m_confirmWithUser;

	public StopMontioringDevice(final DeviceModel device, final DeviceAccessContext context) {
		// This constructor sets the flag to false, so execute asks for no confirmation.
		this(false, device, context);
	}

	public StopMontioringDevice(final boolean confirmWithUser, final DeviceModel device, final DeviceAccessContext context) {
		super(Messages.MSG_COMPONENT_STOP_MONITORING, device, context);
		m_confirmWithUser = confirmWithUser;
	}

	/**
	 * Public so that callers can stop monitoring without the confirmation in execute. The network
	 * message goes out before the local event is fired.
	 */
	public void stopMonitoring() {
		m_device.getDeviceIF().unlockDevice(false, false, true, false, false);
        final StopMonitoring stopMonitoring = new StopMonitoring();
        stopMonitoring.setDeviceID(m_device.getDeviceID());
        stopMonitoring.setInviteeID(m_context.getDataAccess().getMuser().getID());
        stopMonitoring.send(m_context.getDataAccess().getDataNetwork());
        ((DeviceAccessContext) m_context).getDeviceManager().getSharingManager().
								fireMonitoringFinished(m_device);
	}

	@Override
    protected void execute(final ActionEvent e) throws Exception {
		boolean shouldStopMonitoring = true;
		if (m_confirmWithUser) {
			final int ret = JOptionPane.showConfirmDialog(Context.getDefaultContext().getMainFrame(),
					Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WANT_TO_STOP_MONITORING_THE_DEVICE, Messages.MSG_COMPONENT_DEVICE_MONITORING_9,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// OK_OPTION has the same value as YES_OPTION, so Yes stops monitoring and No or
			// closing the dialog leaves it running.
			shouldStopMonitoring = (ret == JOptionPane.OK_OPTION);
		}
		if (shouldStopMonitoring) {
			stopMonitoring();
		}
	}
}
