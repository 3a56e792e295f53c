/*
 * Stops sharing the action's device. It sends a StopSharing message holding only the device ID and
 * then fires a local device-stopped-being-shared event. When the action is built with
 * confirmWithUser true, execute first asks a Yes/No question that names the device.
 */
package com.mc.device.access.features.sharing.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.StopSharing;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.eclipse.osgi.util.NLS;

public class StopSharingDevice extends DeviceActionBase {
	private static final long serialVersionUID = 1L;
	private final boolean m_confirmWithUser;

	public StopSharingDevice(final DeviceModel device, final boolean confirmWithUser, final DeviceAccessContext context) {
		super(Messages.MSG_COMPONENT_STOP_SHARING, device, context);
		m_confirmWithUser = confirmWithUser;
	}

	@Override
    protected void execute(final ActionEvent e) throws Exception {
		if (m_confirmWithUser) {
			final String message = NLS.bind(Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WANT_TO_STOP_SHARING_THE_DEVICE, m_device.getDeviceName());
			final int ret = JOptionPane.showConfirmDialog(m_context.getMainFrame(), message,
					Messages.MSG_COMPONENT_DEVICE_SHARING_2, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// A Yes answer matches OK_OPTION, which has the same value as YES_OPTION; any other
			// answer leaves sharing unchanged.
			if (ret == JOptionPane.OK_OPTION) {
				stopSharing();
			}
		} else {
			stopSharing();
		}
	}

	public void stopSharing() {
		final StopSharing stopSharing = new StopSharing();
		// Unlike ActionRemoveUser, this adds no user entry to the message.
		stopSharing.setDeviceID(m_device.getDeviceID());
		stopSharing.send(m_context.getDataAccess().getDataNetwork());
		((DeviceAccessContext) m_context).getDeviceManager().getSharingManager().
								fireDeviceStoppedBeingShared(m_device);
	}
}
