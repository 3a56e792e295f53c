/*
 * Opens the dialog for managing a device's cleanup scripts. It asks the device's script support to
 * load the scripts, then polls every 100 ms on the calling thread until they report loaded,
 * requesting a wait cursor while it waits. Every script with a non-zero scriptset ID goes into the
 * dialog. The dialog is then shown on the UI thread, and the scripts are reloaded after setVisible
 * returns.
 */
package com.mc.device.access.features.cleanup.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.cleanup.CleanupScriptSupport;
import com.mc.device.access.features.cleanup.views.admin.ManageDeviceCleanupScriptsDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.CleanupScriptObject;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.CursorManager;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

public class ManageCleanupScripts extends DeviceActionBase {

	private static final long serialVersionUID = 1L;


	public ManageCleanupScripts(DeviceModel device, DAStudioContext context) {
		super(Messages.MSG_COMPONENT_MANAGE_CLEANUP_SCRIPTS, device, context);
		// Enabled only while the device is locked and its scripts are already loaded; this is
		// checked once, at construction.
		setEnabled(m_device.isLocked() && m_device.getCleanupScriptSupport().isCleanupScriptsLoaded());
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {

		final CleanupScriptSupport cleanupScriptSupport = m_device.getCleanupScriptSupport();
		cleanupScriptSupport.loadCleanupScripts();
		
		final ManageDeviceCleanupScriptsDialog manageDialog = new ManageDeviceCleanupScriptsDialog(m_context.getMainFrame());

		
		CursorManager cursorManager = null;
		while (!cleanupScriptSupport.isCleanupScriptsLoaded()) {
			// The cursor manager is created only on the first pass that finds the scripts
			// unloaded, so an already loaded set shows no wait cursor; the cursor is requested
			// with a 300 ms delay.
			if (cursorManager == null) {
				cursorManager = new CursorManager(Context.getDefaultContext().getMainFrame());
				cursorManager.setCursorDelayed(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), 300);
			}			
			Thread.sleep(100);
		}
		
		if (cursorManager != null) {
			cursorManager.resetCusor();
		}
		
		for (CleanupScriptObject cleanupScript : cleanupScriptSupport.getCleanupScripts()) {
			// Scripts whose scriptset ID is 0 are left out of the dialog.
			if (cleanupScript.getScriptsetID() != 0) {
				manageDialog.addCleanupScript(cleanupScript);
			}
		}
		
		UIThreadUtils.runInUIThread(new Runnable() {
			
			@Override
			public void run() {
				manageDialog.setVisible(true);
				m_device.getCleanupScriptSupport().reloadCleanupScripts();
			}
		});
		
	}
}
