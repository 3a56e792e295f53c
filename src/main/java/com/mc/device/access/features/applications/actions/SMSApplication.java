/*
 * Sends one application to the model's device by SMS through the delivery manager, and enables
 * itself only when the manager reports that this application can be sent that way to that device.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;

import java.awt.event.ActionEvent;

public class SMSApplication extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	private final ApplicationDescriptor m_application;
	private final DeviceApplicationDeliveryManager m_deliveryManager;

	public SMSApplication(ApplicationDescriptor application, DeviceModel device, DeviceAccessContext context)
	{
		// The label calls application.getApplicationName() first, so a null descriptor fails here
		// before any field is set.
		super("SMS " + application.getApplicationName(), device, context);

		m_application = application;
		m_deliveryManager = context.getApplicationManager().getDeliveryManager();

		// Enablement is decided once at construction and is not checked again before execute.
		setEnabled(m_deliveryManager.canSMSApplication(m_application, m_device.getDeviceIF()));
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		m_deliveryManager.smsApplication(m_application, m_device.getDeviceIF());
	}
}
