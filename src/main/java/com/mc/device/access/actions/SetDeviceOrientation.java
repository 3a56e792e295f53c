/*
 * Changes a device's orientation by recording the new state in the device's hardware state and
 * sending that state. On success it types the matching orientation key string through the key
 * manager and announces the hardware update to listeners. If sending the state returns nothing, an
 * error is reported and no key is sent.
 */
package com.mc.device.access.actions;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.HardwareControl;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

/**
 * Sets orientation for a device.
 */
public class SetDeviceOrientation extends DeviceActionBase {
	private static final long serialVersionUID = 1L;
	
	private static final String OPEN_SEND_STRING_PROP = "OPEN_SEND_STRING";
	private static final String DEFAULT_OPEN_SEND_STRING = "TurnVertical";

	private final Orientation m_newOrientation;
	private final String m_openSendString;

	public SetDeviceOrientation(Orientation newOrientation,DeviceModel device,DAStudioContext context) {
		super(createActionName(newOrientation),device,context);
		
		m_newOrientation = newOrientation;
		// The open-state string is read from the device property once, here, so a property change
		// after construction does not affect this action.
		m_openSendString = getOpenSendString(device.getDeviceIF());
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		DeviceIF deviceIF = m_device.getDeviceIF();
		String sendString;
		// Each closed orientation maps to a fixed key string, while OPEN uses the per-device
		// string; any other value throws before the device state is touched.
		if(m_newOrientation == Orientation.CLOSED_VERTICAL) {
			sendString = "TurnVertical";
		} else if(m_newOrientation == Orientation.CLOSED_LEFT) {
			sendString = "TurnLeft";
		} else if(m_newOrientation == Orientation.CLOSED_RIGHT) {
			sendString = "TurnRight";
		} else if(m_newOrientation == Orientation.OPEN) {
			sendString = m_openSendString;
		} else if(m_newOrientation == Orientation.CLOSED_DOWN) {
			sendString = "TurnDown";
		} else {
			throw new IllegalArgumentException("Unknown orinentation: " + m_newOrientation);
		}
		
		deviceIF.getHardwareState().setOrientationState(m_newOrientation.getNetID());
		
		HardwareControl sentControl = deviceIF.sendHardwareState();
		if (sentControl != null) {
			
			// The orientation flag is set only around the single fast key send and cleared right
			// after it.
			deviceIF.getKeyManager().setIsOrientation(true);
			deviceIF.getKeyManager().sendFastKey(sendString);
			deviceIF.getKeyManager().setIsOrientation(false);			
			DeviceAccessContext.getDefaultContext().getDeviceManager().getDeviceEventSupport().
				fireDeviceHardwareUpdated(m_device, sentControl);
		} else {
			m_context.reportException("Unable to update device state",null);
		}
	}
	
	private static String createActionName(Orientation newOrientation) {
		if(newOrientation == Orientation.CLOSED_VERTICAL)
			return "Turn Vertical";
		else if(newOrientation == Orientation.CLOSED_LEFT)
			return "Turn Left";
		else if(newOrientation == Orientation.CLOSED_RIGHT)
			return "Turn Right";
		else if(newOrientation == Orientation.CLOSED_DOWN)
			return "Turn Down";

		// OPEN and any other value get the unknown-component message as their label.
		return Messages.MSG_COMPONENT_UNKNOWN;
	}
	
	public static String getOpenSendString(DeviceIF deviceIF) {
		String prop = deviceIF.getProperty(OPEN_SEND_STRING_PROP);
		// Falls back to TurnVertical when the device has no OPEN_SEND_STRING property.
		if(null == prop)
			return DEFAULT_OPEN_SEND_STRING;
		return prop;
	}
}
