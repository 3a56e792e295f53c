package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.DeviceCommandList;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

/**
 * Sends a command to the device that should cause its object service to re-start.
 */
public class RestartObjectService extends DeviceActionBase {
	public RestartObjectService(DeviceModel device,DAStudioContext context) {
		super("Restart Object Service",device,context);
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		// The restart goes through this device's command list, and no result is read back here.
		DeviceCommandList.getDeviceCommandList(m_device.getDeviceIF()).restartObjectService();
	}
}
