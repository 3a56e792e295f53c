/*
 * Opens a browser page for reserving this device to the customer of a package. It looks the
 * package up by ID each time the action runs and uses its first customer usage.
 */
package com.mc.device.access.actions;

import com.mc.common.util.BrowserControl;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

/**
 * Reserves a device to the associated customer.
 */
public class ReserveDevice extends DeviceActionBase {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package whose customer receives the reservation; a value of zero or below leaves the action
	 * disabled from construction on.
	 */
	private final int m_packageID;
	
	public ReserveDevice(DeviceModel device,int packageID,DAStudioContext context) {
		super("Reserve Device...",device,context);
		m_packageID = packageID;
		setEnabled(m_packageID > 0);
	}
	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		PackageInstance packageInstance = (PackageInstance)m_context.getDataAccess().findObject(PackageInstance.class,m_packageID);
		if(packageInstance != null) {
			BrowserControl.displayURL(BrowserControl.buildReserveDeviceURL(m_context.getDataAccess(),packageInstance.getCustomerUsages()[0].getID(),m_device.getDeviceID()));
		}
	}
}
