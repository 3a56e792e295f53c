/*
 * Asks the device to reset through a one-way request, without waiting for a reply.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ResetDeviceRequest;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class RestartDevice extends DeviceActionBase {
	private static final long serialVersionUID = 1L;

	public RestartDevice(DeviceModel device,DAStudioContext context) {
		super("Restart Device",device,context);
	} 
	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		ResetDeviceRequest resetDevice = new ResetDeviceRequest();
		// With no response requested, the request carries nothing back for this action to handle.
		resetDevice.setResponseNeeded(false);
		resetDevice.sendSync(m_device.getDeviceIF());
	}

	@Override
	protected boolean isShowBusy() {
		return false;
	}
}
