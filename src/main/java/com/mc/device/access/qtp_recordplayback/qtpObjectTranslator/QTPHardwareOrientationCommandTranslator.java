/*
 * Turns a recorded KDADevice orientation command into a hardware state change on the device. Its
 * static block adds the Orientation command and the SendString property to maps it inherits from
 * QTPHardwareCommandTranslator. The parent's execute then calls createHardwareHelper, which reads
 * the current hardware state and sets the orientation picked from SendString. The parent then
 * writes that state back with setHardwareState.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.helper.HardwareHelper;
import com.mc.common.DataNode;
import com.mc.common.device_bridge.Orientation;
import com.mc.script.commands.element.Hardware;

public class QTPHardwareOrientationCommandTranslator extends QTPHardwareCommandTranslator {

	public static final String ORIENTATION_OBJECT_NAME = "Orientation";

	static {
		// These maps are static fields of the parent, so every hardware translator shares these
		// entries, and they exist only after this class has been initialised.
		propertyMap.put("SendString", "orientation");
		CommandParameters[] parameters = new CommandParameters[1];
		parameters[0] = new CommandParameters("orientation", "String");
		commandParameterMap.put("Orientation", parameters);
	}

	public QTPHardwareOrientationCommandTranslator(int mcd, String deviceName, DataNode incomingDataNode) {
		super(mcd, deviceName, incomingDataNode);
	}

	protected QTPHardwareOrientationCommandTranslator() {
		super();
	}

	@Override
	public String convertToQTP(String qtpWaitImageObjectName, boolean addParentProperty) {

		String s = super.convertToQTP(qtpWaitImageObjectName, addParentProperty);

		return s;
	}

	@Override
	public String getHardwareObjectName() {
		return ORIENTATION_OBJECT_NAME;
	}

	@Override
	public String getQTPObjectType() {
		return "KDADevice";
	}

	/**
	 * create an orientation hardwareHelper
	 * @param device
	 * @param hardware
	 * @return the helper holding the new orientation
	 */
	@Override
	protected HardwareHelper.OrientationHelper createHardwareHelper(Device device, Hardware hardware) {
		HardwareHelper.OrientationHelper hardwareHelper = new HardwareHelper.OrientationHelper();
		// Get the current orientation
		device.getHardwareState(hardwareHelper);
		// Parse the send string data for the new orientation
		String sendString = incomingDataNode.getString("SendString").toLowerCase();
		int newOrientationValue;
		// The checks run in this order and the first match wins: "Rotate Left" lowercases to
		// "rotate left" and gives CLOSED_LEFT, "vertical left" gives CLOSED_VERTICAL, and text
		// containing none of these words gives OPEN.
		if (sendString.contains("vertical")) {
			newOrientationValue = Orientation.CLOSED_VERTICAL.ordinal();
		} else if (sendString.contains("left")) {
			newOrientationValue = Orientation.CLOSED_LEFT.ordinal();
		} else if (sendString.contains("right")) {
			newOrientationValue = Orientation.CLOSED_RIGHT.ordinal();
		} else if (sendString.contains("down")) {
			newOrientationValue = Orientation.CLOSED_DOWN.ordinal();
		} else {
			newOrientationValue = Orientation.OPEN.ordinal();
		}
		// Set the hardware data to contain the new value
		hardwareHelper.setOrientation(newOrientationValue);
		return hardwareHelper;
	}
}
