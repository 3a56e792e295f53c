/*
 * Handles the KDAExists command on an image by reusing WaitImage's conversion, then adding a
 * Timeout of 5 when the object details give none.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.common.DataNode;

import java.util.HashMap;

public class QTPKDAImageExists extends WaitImage {
	public static HashMap<String, CommandParameters[]> commandParameterMap = new HashMap<String, CommandParameters[]>();
	
	static {
		commandParameterMap.put("KDAExists", new CommandParameters[1]);
	}

	public QTPKDAImageExists(int mcd, String deviceName, DataNode xmlNode) {
		super(mcd, deviceName, xmlNode);
	}

	public QTPKDAImageExists() {
		super();
	}

	@Override
	public boolean isSupportedCommand(String command) {
		// Only this class's own static map is consulted, so KDAExists is the one command accepted
		// here.
		return commandParameterMap.containsKey(command);
	}

	@Override
	public void convertToDataNode(String objectDetails, String commandDetails) {
		super.convertToDataNode(objectDetails, commandDetails);
		
		// Add Timeout with default value of 5
		// if not specified on the object details 
		if (incomingDataNode.get("Timeout") == null) {
			incomingDataNode.putInt("Timeout", 5);
		}
	}
	
}
