/*
 * Turns the device camera light on or off through setEnableBrightLED, with a label naming the
 * direction. When no direction is given, it takes the opposite of the light state read at
 * construction.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.HardwareControl;
import com.mc.studio.DAStudioContext;

public class ToggleDeviceCameraLight extends DeviceHardwareActionBase {

	private static final long serialVersionUID = 1L;
	
	private final boolean m_turnOn;
	
	public ToggleDeviceCameraLight(DeviceModel device, DAStudioContext context) {
		// The direction is fixed at construction, not re-read when the action runs.
		this(!device.getHardwareState().isCameraLightOn, device, context);
	}
	
	public ToggleDeviceCameraLight(boolean turnOn, DeviceModel device, DAStudioContext context) {
		super(createActionName(turnOn), device, context);
		m_turnOn = turnOn;
	}

	@Override
	protected boolean changeHardwareState(HardwareControl hardwareControl) {
		hardwareControl.setEnableBrightLED(m_turnOn);
		return true;
	}
	
	private static String createActionName(boolean turnOn) {
		return "Turn Camera Light " + (turnOn ? "on" : "off");
	}
}
