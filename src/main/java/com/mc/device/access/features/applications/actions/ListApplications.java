/*
 * Asks the context's delivery manager for the applications on the model's device and keeps the
 * result, so a caller can read it with getApps after execute has run.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.api.device.helper.OnDeviceApplicationInformation;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class ListApplications extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	private final DeviceApplicationDeliveryManager m_deliveryManager;

	private Collection<OnDeviceApplicationInformation> m_apps;

	public ListApplications(DeviceModel device, DeviceAccessContext context)
	{
		super(Messages.MSG_COMPONENT_LIST_APPLICATIONS, device, context);

		// The delivery manager is looked up once here and kept in a final field, so every later
		// execute uses this same instance.
		m_deliveryManager = context.getApplicationManager().getDeliveryManager();
	}

	@Override
	protected boolean isShowBusy()
	{
		return false;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		// Each run replaces the previous result; before the first run getApps returns null.
		m_apps = m_deliveryManager.listAllApplications(m_device.getDeviceIF());
	}

	public Collection<OnDeviceApplicationInformation> getApps()
	{
		return m_apps;
	}
}
