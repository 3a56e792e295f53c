/*
 * Stores a new key mode on the device model, where the single-text SendTextToDevice constructor
 * picks it up; the mode string is also the action's label.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

/**
 * Sets the keyboard mode used to send new keys.
 */
public class SetDeviceKeyboardMode extends DeviceActionBase {
	private static final long serialVersionUID = 1L;
	
	private final String m_newMode;
	
	public SetDeviceKeyboardMode(String newMode,DeviceModel device,DAStudioContext context) {
		super(newMode,device,context);
		m_newMode = newMode;
		// A null mode leaves the action disabled.
		setEnabled(newMode != null);
	}
	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		m_device.setKeyMode(m_newMode);
	}
}
