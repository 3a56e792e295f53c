/*
 * Holds the key string and key mode for a send-key command, plus the names of all KeyMode values
 * for choosing a mode; the other model operations do nothing, return empty values or report no
 * support.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.api.device.helper.KeyMode;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceAccessContext;

import java.util.ArrayList;

public class QTPSendKeyCommandModel extends QTPAbstractCommandModel {
	protected String commandString = "";
	/**
	 * Default mode name; setKeyMode later accepts any string without checking it against
	 * allKeyModes.
	 */
	protected String keyMode = "Numeric";
	protected ArrayList<String> allKeyModes = new ArrayList<>(); 
	
	public QTPSendKeyCommandModel(DeviceAccessContext context, int deviceID) {
		super();
		m_context = context;
		m_deviceID = deviceID;
		// Each instance fills its own list with every KeyMode name, in enum declaration order.
		for(KeyMode keyMode:KeyMode.values()) {
			allKeyModes.add(keyMode.getName());
		}
	}
	
	@Override
	public String[] getVisisbleFields() {
		return new String[0];
	}

	@Override
	public void setTimeOut(int timeOut) {
	}

	@Override
	public String getComment() {
		return null;
	}

	@Override
	public void setComment(String comment) {
	
	}

	@Override
	public boolean getCheckPoint() {
		
		return false;
	}

	@Override
	public void setCheckPoint(boolean checkPoint) {
	}

	@Override
	public DataNode toDataNode(boolean recursive) {
		
		return null;
	}

	@Override
	public void fromDataNode(DataNode dataNode, boolean recursive) {
	
	}

	@Override
	public boolean supportsChildren() {
		return false;
	}

	@Override
	public boolean supportsReturn() {
		return false;
	}
	
	/**
	 * Returns the list itself, so changes by the caller are seen by this model.
	 */
	public ArrayList<String> getAllKeyModes() {
		return allKeyModes;
	}

	public String getVkeyString() {
		return commandString;
	}

	public void setVkeyString(String commandString) {
		this.commandString = commandString;
	}

	public String getKeyMode() {
		return keyMode;
	}

	public void setKeyMode(String mode) {
		keyMode = mode;
		
	}

	/**
	 * Timeout is always 0 here because setTimeOut ignores its argument.
	 */
	@Override
	public int getTimeOut() {
		return 0;
	}

}
