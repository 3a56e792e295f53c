/*
 * Model for a wait command that delegates its data and serialization to a HelperWaitObject;
 * comments and checkpoints are not kept, and getComment always returns an empty string. saveData
 * builds a DataNode from the helper, adds the timeout and either the wait text with its index or
 * the object ID, and hands it with a wait-command translator to saveOrUpdateNewToQTP.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPAbstractObjectTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPObjectWaitCommandTranslator;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPTimeoutModel;
import com.mc.script.commands.element.HelperWaitObject;

public class QTPWaitObjectModel extends QTPAbstractCommandModel implements QTPTimeoutModel {
	HelperWaitObject m_waitObject;
	/**
	 * Written into the DataNode only when usingWaitText is true.
	 */
	protected String textField;
	protected String textIndex;

	public HelperWaitObject getObjectCommand() {
		return m_waitObject;
	}

	{
		m_waitObject = new HelperWaitObject();
	}
	
	@Override
	public String getComment() {
		return "";
	}

	@Override
	public void setComment(String comment) {
		;
	}

	@Override
	public boolean getCheckPoint() {
		return false;
	}

	@Override
	public void setCheckPoint(boolean checkPoint) {
		;
	}

	@Override
	public DataNode toDataNode(boolean includeWSID) {
		return m_waitObject.toDataNode(includeWSID);
	}

	@Override
	public void fromDataNode(DataNode dataNode, boolean includeWSID) {
		m_waitObject.fromDataNode(dataNode, includeWSID);
		}

	@Override
	public boolean supportsChildren() {
		return false;
	}

	@Override
	public boolean supportsReturn() {
		return false;
	}

	@Override
	public String[] getVisisbleFields() {
		return new String[0];
	}

	/**
	 * Chooses between waiting for text (WaitForText and IndexOfText) and waiting for an object
	 * (WaitForObjectId).
	 */
	boolean usingWaitText;

	public void saveData() {
		DataNode dataNode = m_waitObject.toDataNode(true);
		dataNode.putInt("Timeout", m_timeOut);
		if(usingWaitText){
			dataNode.putString("WaitForText", textField);
			dataNode.putString("IndexOfText", textIndex);
		} else{
			dataNode.putString("WaitForObjectId",  m_waitObject.getObjectId());
		}
		
		// The translator receives this same DataNode before the MCD entry is added by
		// populateDataNodeForSaving.
		QTPAbstractObjectTranslator translator = createTranslator(dataNode);		
		populateDataNodeForSaving(dataNode);
		String objectType = translator.getQTPObjectType();
		// For object types found in objectNameMap, the model's QTP object ID is given to the
		// translator; otherwise getObjectID is called and its result is not used.
		if (objectNameMap.containsKey(objectType)){
			translator.setObjectID(this.getQtpObjectID());
		}
		else{
			translator.getObjectID();
		}
		saveOrUpdateNewToQTP(dataNode, translator, translator.getQTPObjectType(), true, getCommandName());
		// Every save leaves the model in edit mode.
		setIsEditMode(true);
	}
	
	protected void populateDataNodeForSaving(DataNode dataNode) {
		dataNode.putInt("MCD",m_deviceController.getMCD());		
	}	
	
	//Override this to customize command name
	protected String getCommandName(){
		return "WaitAndVerify";
	}
	
	/**
	 * Subclasses can override this to use another translator; it receives the MCD, the device name
	 * and the prepared DataNode.
	 */
	protected QTPObjectWaitCommandTranslator createTranslator(DataNode dataNode){
		QTPObjectWaitCommandTranslator commandTranslator = new QTPObjectWaitCommandTranslator(getMCD(), populateDeviceName(), dataNode);		
		return commandTranslator;
	}
}
