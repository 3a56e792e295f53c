/*
 * Command model for a recorded WebClick: data node and serialization calls pass to the wrapped
 * click, while comment, checkpoint and field support are inert. saveData stamps the model timeout
 * into a node, translates it, and saves it to QTP as a Click command.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.script.commands.element.WebClick;

public class QTPWebClickModel extends QTPWebCommandModel {

	protected WebClick m_webClick;
	
	public QTPWebClickModel(WebClick webClick) {
		m_webClick = webClick;
	}

	@Override
	public WebClick getElement() {
		return m_webClick;
	}
	
	@Override
	public DataNode getDataNode() {
		return m_webClick.toDataNode(true);
	}

	@Override
	public void setDataNode(DataNode dataNode) {
		// Uses the single-argument fromDataNode, unlike fromDataNode below, which forwards the
		// recursive flag.
		m_webClick.fromDataNode(dataNode);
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
		return m_webClick.toDataNode(recursive);
	}

	@Override
	public void fromDataNode(DataNode dataNode, boolean recursive) {
		m_webClick.fromDataNode(dataNode, recursive);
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

	public void saveData(DataNode dataNode) {
		String deviceName = populateDeviceName();
		// Overwrites any Timeout already in the node with the model's value.
		dataNode.putInt("Timeout", m_timeOut);
		IQTPXMLTranslator translator = QTPDevice.qtpXMLTranslatorFactory(getMCD(), deviceName, dataNode);
		String newObjectName = "DAWebLink";
		String objectType = translator.getQTPObjectType();
		boolean includeParentDesc = true;
		
		// A type found in objectNameMap reuses this model's QTP object ID and the mapped name
		// without the parent description; any other type saves as DAWebLink with it.
		if (objectNameMap.containsKey(objectType)) {
			translator.setObjectID(getQtpObjectID());
			newObjectName = objectNameMap.get(objectType);
			includeParentDesc = false;
		}
		else {
			translator.getObjectID();
		}
		
		String commandName = "Click";
		
		saveToQTP(dataNode, translator, newObjectName, includeParentDesc, commandName);
	}
}
