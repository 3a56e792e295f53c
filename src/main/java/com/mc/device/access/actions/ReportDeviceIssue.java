/*
 * Opens an issue-report channel chosen by the "support.type" setting, which defaults to "keynote".
 * For "keynote" it shows an in-app dialog when "portal.url" is not blank, and otherwise opens a
 * browser URL built from the data access, package id and device id. "custom" opens a URL with the
 * user's email, device name and MCD, "email" shows an email dialog, and any other value does
 * nothing.
 */
package com.mc.device.access.actions;

import com.mc.common.Config;
import com.mc.common.util.BrowserControl;
import com.mc.common.util.StringUtil;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.dialogs.ReportIssueDialog;
import com.mc.studio.DAStudioContext;
import com.mc.studio.views.dialogs.ReportIssueEmailDialog;

import java.awt.event.ActionEvent;

public class ReportDeviceIssue extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	private final int m_packageID;

	public ReportDeviceIssue(DeviceModel _connectedDevice, int _packageID, DAStudioContext _context)
	{
		super("Report an Issue...", _connectedDevice, _context);
		m_packageID = _packageID;
	}
	
	public ReportDeviceIssue(DeviceModel _connectedDevice, DAStudioContext _context)
	{
		super("Report an Issue...", _connectedDevice, _context);
		// The package id is taken from the device's lock state when the action is built, not when
		// it runs.
		m_packageID = _connectedDevice.getDeviceLockState().packageInstanceID;
	}
	
	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		String supportType = Config.get("support.type", "keynote");
		// The support types are compared exactly and case-sensitively, so a value such as
		// "Keynote" matches none of them.
		if (supportType.equals("keynote"))
		{
			if (!StringUtil.isBlank(Config.get("portal.url", ""))) {
				new ReportIssueDialog(m_packageID, m_device).showDialog();
			} else {
				BrowserControl.displayURL(BrowserControl.buildReportIssueDeviceURL(m_context.getDataAccess(), m_packageID, m_device.getDeviceID()));
			}
		}
		else if (supportType.equals("custom"))
		{
			BrowserControl
					.displayURL(BrowserControl.buildCustomReportIssueDeviceURL(m_context.getDataAccess().getMuser().getEmail(), m_device.getDeviceName(), m_device.getMCD()));
		}
		else if (supportType.equals("email"))
		{
			new ReportIssueEmailDialog().showDialog();
		}
	}

}
