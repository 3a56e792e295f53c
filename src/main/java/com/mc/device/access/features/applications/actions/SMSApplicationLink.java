/*
 * Lets the user choose a URL in a dialog and, on OK, passes it to a SendSms action for the model's
 * device.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.actions.SendSms;
import com.mc.device.access.features.applications.views.SMSApplicationLinkDialog;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

public class SMSApplicationLink extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	public SMSApplicationLink(DeviceModel device, DeviceAccessContext context)
	{
		super("Download from existing URL...", device, context);
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		SMSApplicationLinkDialog urlDialog = new SMSApplicationLinkDialog(m_context.getMainFrame());
		urlDialog.showDialog();
		// Waits until the dialog is closed; a false result means nothing is sent.
		boolean okClicked = urlDialog.waitUntilDisposeRequested();
		if (okClicked)
		{
        	SendSms sendSms = new SendSms(urlDialog.getSelectedURL(), m_device, m_context);
        	// A new SendSms is built on each confirmed run, and its execute is called directly on
        	// this thread with the same event.
        	sendSms.execute(e);
		}
	}
}
