/*
 * Asks the user for a private message to one chosen user. If the text is not blank, it hands the
 * message to the sharing manager as a chat message for the device, addressed to that user's ID
 * alone.
 */
package com.mc.device.access.features.sharing.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.UserInfo;
import com.mc.ui.framework.Context;

import java.awt.event.ActionEvent;

public class SendChatMessage extends DeviceActionBase {
	private static final long serialVersionUID = 1L;
	protected final UserInfo m_userInfo;

	public SendChatMessage(final UserInfo userInfo, final DeviceModel device, final DeviceAccessContext context) {
		super(Messages.MSG_COMPONENT_SEND_MESSAGE, device, context);
		m_userInfo = userInfo;
	}

	@Override
    protected void execute(final ActionEvent e) {
		// The dialog is built as modal (third argument true), so fetchMessage below blocks until
		// the user sends or closes it.
		final PrivateMessageDialog pmDialog = new PrivateMessageDialog(Context.getDefaultContext().getMainFrame(),
				Messages.MSG_COMPONENT_PM + m_userInfo.getDisplayName(), true, m_userInfo);
		final String messageText = pmDialog.fetchMessage();
		// A blank or cancelled message is not passed on. The dialog is disposed either way. The
		// message is from this user, as in the chat panel.
		if (messageText != null && messageText.trim().length() > 0) {
			((DeviceAccessContext) m_context).getDeviceManager().getSharingManager().
					fireChatMessage(m_device, new Integer[] { m_userInfo.getUserID() },
					((DeviceAccessContext) m_context).getDataAccess().getUserDisplayName(), messageText);
		}
		pmDialog.dispose();
	}
}
