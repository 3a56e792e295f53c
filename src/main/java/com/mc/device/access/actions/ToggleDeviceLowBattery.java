/*
 * Connects or disconnects the low-battery supply through HardwareControl, with a label naming the
 * direction. When no direction is given, it takes the opposite of the low-battery state read at
 * construction.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.HardwareControl;
import com.mc.studio.DAStudioContext;

public class ToggleDeviceLowBattery extends DeviceHardwareActionBase {

	private static final long serialVersionUID = 1L;
	
	private final boolean m_connectLowBattery;
	
	public ToggleDeviceLowBattery(DeviceModel device, DAStudioContext context) {
		// The direction is fixed here; later state changes do not alter what the action applies.
		this(!device.getHardwareState().isLowBatteryConnected, device, context);
	}
	
	public ToggleDeviceLowBattery(boolean connectLowBattery, DeviceModel device, DAStudioContext context) {
		super(createActionName(connectLowBattery), device, context);
		m_connectLowBattery = connectLowBattery;
	}

	@Override
	protected boolean changeHardwareState(HardwareControl hardwareControl) {
		hardwareControl.setEnableLowBattery(m_connectLowBattery);
		return true;
	}
	
	private static String createActionName(boolean connectLowBattery) {
		return (connectLowBattery ? "Connect" : "Disconnect") + " " + "Low battery";
	}
}
