/*
 * Asks for a device's cleanup scripts to be reloaded. It sends a ReloadCleanupScripts network
 * message carrying the device's ID over the data network, then triggers a local reload through the
 * device's cleanup script support.
 */
package com.mc.device.access.features.cleanup.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceId;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class ReloadCleanupScripts extends DeviceActionBase {

	private static final long serialVersionUID = 1L;

	public ReloadCleanupScripts(DeviceModel device, DAStudioContext context) {
		super(Messages.MSG_COMPONENT_RELOAD_CLEANUP_SCRIPTS, device, context);
		
		// Enabled only while the device is locked; this is checked once, at construction.
		setEnabled(m_device.isLocked());
	}

	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		// The name is fully qualified because the network message class has the same simple name
		// as this action.
		com.mc.netobjects.ReloadCleanupScripts reloadMsg = new com.mc.netobjects.ReloadCleanupScripts();
		DeviceId deviceId = reloadMsg.growDeviceId();
		deviceId.setdeviceID(m_device.getDeviceID());
		
		reloadMsg.send(m_context.getDataAccess().getDataNetwork());
		
		m_device.getCleanupScriptSupport().reloadCleanupScripts();
	}

}
