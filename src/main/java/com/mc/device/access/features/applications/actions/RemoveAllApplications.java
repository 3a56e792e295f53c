/*
 * Asks the context's delivery manager to remove all applications from the model's device, without
 * any confirmation step.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

public class RemoveAllApplications extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	private final DeviceApplicationDeliveryManager m_deliveryManager;

	public RemoveAllApplications(DeviceModel device, DeviceAccessContext context)
	{
		super("Remove All Apps", device, context);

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
		// The device interface is read at execute time, while the delivery manager was captured
		// once in the constructor.
		m_deliveryManager.removeAllApplications(m_device.getDeviceIF());
	}
}
