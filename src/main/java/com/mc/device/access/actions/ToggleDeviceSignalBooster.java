/*
 * Switches the device's RF switch through setEnableRfSwitch, labelled as enabling or disabling the
 * signal booster. When no direction is given, it takes the opposite of the RF switch state read at
 * construction.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.HardwareControl;
import com.mc.studio.DAStudioContext;

public class ToggleDeviceSignalBooster extends DeviceHardwareActionBase {

	private static final long serialVersionUID = 1L;
	
	private final boolean m_enable;
	
	public ToggleDeviceSignalBooster(DeviceModel device, DAStudioContext context) {
		// The direction is fixed here, not re-read when the action runs.
		this(!device.getHardwareState().isRFSwitchOn, device, context);
	}
	
	public ToggleDeviceSignalBooster(boolean enable, DeviceModel device, DAStudioContext context) {
		super(createActionName(enable), device, context);
		m_enable = enable;
	}

	@Override
	protected boolean changeHardwareState(HardwareControl hardwareControl) {
		hardwareControl.setEnableRfSwitch(m_enable);
		return true;
	}
	
	private static String createActionName(boolean enable) {
		return (enable ? "Enable" : "Disable") + " " + "Signal booster";
	}
}
