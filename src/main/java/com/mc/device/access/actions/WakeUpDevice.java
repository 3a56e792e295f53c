/*
 * Defines a device action that sends a wake-up key to a device. The constructor enables the action
 * only when the device's key manager reports wake-up support. When the action runs, it takes the
 * key mode from the device type's pattern for the wake-up virtual key and sends the bracketed key
 * name in that mode.
 */
package com.mc.device.access.actions;

import com.mc.common.Log;
import com.mc.common.ensemble.KeyGeneric;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.KeyDevicePattern;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class WakeUpDevice extends DeviceActionBase {

	public static final String WAKE_UP_KEY = "__WakeUp__";
	
	private static final long serialVersionUID = 1L;
	private final KeyGeneric m_keyManager;
	
	public WakeUpDevice(DeviceModel device, DAStudioContext context) {
		super("Wake Device Up", device, context);
		m_keyManager = m_device.getDeviceIF().getKeyManager();
		setEnabled(m_keyManager.getSupportsWakeUp());
	}

	protected void execute(ActionEvent e) throws Exception {
		DeviceType deviceType = m_device.getDeviceType();
		String keyMode = null;
		for (KeyDevicePattern pattern : deviceType.getKeyDevicePatterns()) {
			// The first matching pattern wins. If no pattern matches, nothing is sent and only an
			// error is logged.
			if (WAKE_UP_KEY.equals(pattern.getKeyVirtualID())) {
				keyMode = pattern.getKeyModeID();
				break;
			}
		}
		if (keyMode != null) {
			m_keyManager.sendString("[" + WAKE_UP_KEY + "]", keyMode, 100, 100);			
		}
		else {
			Log.error("Unable to find key mode for " + WAKE_UP_KEY + " for " + m_device);
		}
	}

	protected boolean isShowBusy() {
		return false;
	}

}
