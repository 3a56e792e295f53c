/*
 * Applies the zoom that retrieveLastUsedZoom returns when the action is built, then runs the
 * parent zoom action as is.
 */
package com.mc.device.access.actions;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class SetCustomDeviceZoom extends SetDeviceZoom {
	public SetCustomDeviceZoom(DeviceController device,DAStudioContext context) {
		// The context must be a DeviceAccessContext, or the cast throws.
		super(retrieveLastUsedZoom(device.getModel(),(DeviceAccessContext)context),device,context);
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		super.execute(e);
	}
}
