/*
 * Uninstalls an application, named only by the string given at construction, from the model's
 * device through the delivery manager.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

public class UninstallApplication extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	private final DeviceApplicationDeliveryManager m_deliveryManager;
	private final String m_appToUninstall;

	public UninstallApplication(DeviceModel device, DeviceAccessContext context, String appToUninstall)
	{
		super("Uninstall App", device, context);

		m_deliveryManager = context.getApplicationManager().getDeliveryManager();

		// The string is stored as given, with no null or empty check, and is passed unchanged to
		// uninstallApplication.
		m_appToUninstall = appToUninstall;
	}

	@Override
	protected boolean isShowBusy()
	{
		return false;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		m_deliveryManager.uninstallApplication(m_appToUninstall, m_device.getDeviceIF());
	}
}
