/*
 * Asks for confirmation and then tells the data network to stop sharing one device with one user.
 * The constructor keeps the chosen user and device. execute builds a StopSharing message that
 * carries the device ID plus a single user entry. The message is sent only after a Yes answer.
 */
package com.mc.device.access.features.sharing.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.features.sharing.views.DeviceSharingTab;
import com.mc.netobjects.StopSharing;
import com.mc.netobjects.UserInfo;
import com.mc.obmodel.Device;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.eclipse.osgi.util.NLS;

public class ActionRemoveUser extends BackgroundActionBase {
	private static final long serialVersionUID = 1L;
	protected UserInfo m_userInfo = null;
	protected Device m_device = null;

	public ActionRemoveUser(final DeviceSharingTab sharingTab, final UserInfo userInfo, final Device device) {
		super(Messages.MSG_COMPONENT_REMOVE_USER, sharingTab.getContext());
		m_userInfo = userInfo;
		m_device = device;
	}

	protected void execute(final ActionEvent e) {
		final String message = NLS.bind(
				"Are you sure you want to stop sharing device with {0}?",
				m_userInfo.getDisplayName());
		final int ret = JOptionPane.showConfirmDialog(Context.getDefaultContext().getMainFrame(),
        		message, Messages.MSG_COMPONENT_DEVICE_SHARING, JOptionPane.YES_NO_OPTION,
        		JOptionPane.QUESTION_MESSAGE);
		// The dialog offers Yes and No. JOptionPane.OK_OPTION has the same value as YES_OPTION, so
		// a Yes answer passes this check, and No or closing the dialog sends nothing.
		if (ret == JOptionPane.OK_OPTION) {
		    final StopSharing stopSharing = new StopSharing();
		    stopSharing.setDeviceID(m_device.getID());
		    // The entry returned by growUserInfo is filled field by field with the chosen user's
		    // ID and display name, rather than m_userInfo itself being placed in the message.
		    final UserInfo userInfo = stopSharing.growUserInfo();
		    userInfo.setUserID(m_userInfo.getUserID());
		    userInfo.setDisplayName(m_userInfo.getDisplayName());
		    stopSharing.send(m_device.getDataAccess().getDataNetwork());
		}
	}
}
