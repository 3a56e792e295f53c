/*
 * Menu action that opens the DeviceSharing window for the action's device, with the device access
 * context given to the constructor, in the same way StartSharingDevice opens it.
 */
package com.mc.device.access.features.sharing.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.sharing.views.DeviceSharing;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

public class InviteUsersToShared extends DeviceActionBase {
	private static final long serialVersionUID = 1L;

	public InviteUsersToShared(final DeviceModel device, final DeviceAccessContext context) {
		super(Messages.MSG_COMPONENT_INVITE_USERS, device, context);
	}

	@Override
    protected void execute(final ActionEvent e) {
    	// m_context is cast because the DeviceSharing constructor takes the DeviceAccessContext
    	// type.
    	final DeviceSharing deviceSharing = new DeviceSharing(m_device, null, (DeviceAccessContext) m_context);
    	deviceSharing.setVisible(true);
	}
}
