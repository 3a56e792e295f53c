/*
 * Base for web command models: the timeout lives in m_timeOut, and subclasses supply the element
 * and its data node. saveData writes the timeout into that node and hands it back through
 * setDataNode. Comment, checkpoint and serialization are inert.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.script.commands.element.ElementInstance;

public abstract class QTPWebCommandModel extends QTPAbstractCommandModel {
	public abstract ElementInstance getElement();
	
	@Override
	public int getTimeOut() {
		return m_timeOut;
	}

	@Override
	public void setTimeOut(int timeOut) {
		m_timeOut = timeOut;
	}

	public abstract DataNode getDataNode();
	
	public abstract void setDataNode(DataNode dataNode);
	
	/**
	 * A null node skips the Timeout write but is still passed to setDataNode.
	 */
	public void saveData() {
		DataNode dataNode = getDataNode();
		if (dataNode != null) {
			dataNode.putInt("Timeout", m_timeOut);
		}
		setDataNode(dataNode);
	}

	/**
	 * Reverse of saveData: reads Timeout from the node into the model; the node must not be null.
	 */
	public void processDataNode(DataNode dataNode) {
		int timeOut = dataNode.getInt("Timeout");
		m_timeOut = timeOut;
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

	@Override
	public String[] getVisisbleFields() {
		return new String[0];
	}

}
