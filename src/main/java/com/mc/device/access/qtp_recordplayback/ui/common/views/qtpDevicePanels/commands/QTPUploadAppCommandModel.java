/*
 * Command model that wraps an AdvancedUploadApp: comment, checkpoint, serialization, support flags
 * and visible fields pass straight to it, and the signing options are set on its helper upload
 * file. saveData serializes the wrapped command and translates it to QTP object and method XML
 * under the upload application object name. It then saves the result as a new QTP entry with the
 * translator's object ID.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPUploadAppCommandTranslator;
import com.mc.script.commands.element.AdvancedUploadApp;

public class QTPUploadAppCommandModel extends QTPAbstractCommandModel {

	/**
	 * Returns the live wrapped instance, so edits made through it are what saveData later
	 * serializes.
	 */
	public AdvancedUploadApp getAdvancedUploadApp() {
		return m_advancedUploadApp;
	}

	/**
	 * Each model owns one upload command, built with a null first argument and false.
	 */
	protected AdvancedUploadApp m_advancedUploadApp = new AdvancedUploadApp(null, false);

	public QTPUploadAppCommandModel()
	{
	}

	@Override
	public String getComment() {
		return m_advancedUploadApp.getComment();
	}

	@Override
	public void setComment(String comment) {
		m_advancedUploadApp.setComment(comment);
	}

	@Override
	public boolean getCheckPoint() {
		return m_advancedUploadApp.getCheckPoint();
	}

	@Override
	public void setCheckPoint(boolean checkPoint) {
		m_advancedUploadApp.setCheckPoint(checkPoint);
	}

	@Override
	public DataNode toDataNode(boolean recursive) {
		return m_advancedUploadApp.toDataNode(recursive);
	}

	@Override
	public void fromDataNode(DataNode dataNode, boolean recursive) {
		m_advancedUploadApp.fromDataNode(dataNode, recursive);
	}

	@Override
	public boolean supportsChildren() {
		return m_advancedUploadApp.supportsChildren();
	}

	public void setSignApplication(boolean sign) {
		m_advancedUploadApp.getAlwaysHelperUploadFile().setsignApplication(sign);
	}
	
	public void setSignAndEnableApplication(boolean enable) {
		m_advancedUploadApp.getAlwaysHelperUploadFile().setsignAndEnableApplication(enable);
		}

	@Override
	public boolean supportsReturn() {
		return m_advancedUploadApp.supportsReturn();
	}

	@Override
	public String[] getVisisbleFields() {
		return m_advancedUploadApp.getVisisbleFields();
	}
	
	/**
	 * The object ID is stored on the model before saving, and the same ID from the translator is
	 * passed to saveNewToQTP.
	 */
	public void saveData() {
		DataNode dataNode = m_advancedUploadApp.toDataNode(true);
			
		QTPUploadAppCommandTranslator translator = createTranslator(dataNode);
		setQtpObjectID(translator.getObjectID());
		
		String objectXML = translator.convertToQTP(QTPUploadAppCommandTranslator.getQtpUploadApplicationObjectName(), true);		
		String commandXML = translator.getMethodParameters(QTPUploadAppCommandTranslator.getQtpUploadApplicationObjectName());
		saveNewToQTP(dataNode,QTPUploadAppCommandTranslator.getQtpUploadApplicationObjectName(), objectXML, commandXML,translator.getObjectID());
		
	}

	/**
	 * Protected so subclasses can supply a different translator; it is built from getMCD and
	 * getDeviceName of the base model.
	 */
	protected QTPUploadAppCommandTranslator createTranslator(DataNode dataNode) {
		QTPUploadAppCommandTranslator commandTranslator = new QTPUploadAppCommandTranslator(getMCD(), getDeviceName(), dataNode);
		return commandTranslator;
	}

}
