/*
 * Connects or disconnects the device battery through HardwareControl, with a label naming the
 * direction. When no direction is given, it takes the opposite of the battery state read at
 * construction.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.HardwareControl;
import com.mc.studio.DAStudioContext;

public class ToggleDeviceBattery extends DeviceHardwareActionBase {

	private static final long serialVersionUID = 1L;
	
	private final boolean m_connectBattery;
	
	public ToggleDeviceBattery(DeviceModel device, DAStudioContext context) {
		// The direction is fixed here; if the battery state changes before the action runs, this
		// value is still applied.
		this(!device.getHardwareState().isBatteryConnected, device, context);
	}
	
	public ToggleDeviceBattery(boolean connectBattery, DeviceModel device, DAStudioContext context) {
		super(createActionName(connectBattery), device, context);
		m_connectBattery = connectBattery;
	}

	@Override
	protected boolean changeHardwareState(HardwareControl hardwareControl) {
		hardwareControl.setEnableBattery(m_connectBattery);
		return true;
	}
	
	private static String createActionName(boolean connectBattery) {
		return (connectBattery ? "Connect" : "Disconnect") + " " + "Device battery";
	}
}
