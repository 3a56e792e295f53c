/*
 * Handles the KDAExists command on text by reusing WaitText's conversion, then adding a Timeout of
 * 10 when the object details give none.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.common.DataNode;

import java.util.HashMap;

public class QTPKDATextExists extends WaitText {
	/**
	 * Declared here so that isSupportedCommand consults only this map, which holds just KDAExists.
	 */
	public static HashMap<String, CommandParameters[]> commandParameterMap = new HashMap<String, CommandParameters[]>();
	
	static {
		commandParameterMap.put("KDAExists", new CommandParameters[1]);
	}

	public QTPKDATextExists(int mcd, String deviceName, DataNode xmlNode) {
		super(mcd, deviceName, xmlNode);
	}

	public QTPKDATextExists() {
		super();
	}

	@Override
	public boolean isSupportedCommand(String command) {
		return commandParameterMap.containsKey(command);
	}

	@Override
	public void convertToDataNode(String objectDetails, String commandDetails) {
		super.convertToDataNode(objectDetails, commandDetails);

		// Add Timeout with default value of 10
		// if not specified on the object details
		if (incomingDataNode.get("Timeout") == null) {
			incomingDataNode.putInt("Timeout", 10);
		}
	}


}
