/*
 * Model for a close-application command. It wraps a CloseApp and serialises through it. On
 * saveData it builds a data node with the application name and MCD value and hands it to a
 * translator for storing. Comments and checkpoints are not supported: the getters return null or
 * false and the setters ignore their input.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPCloseAppTranslator;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.script.commands.element.CloseApp;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.utils.DialogUtils;

public class QTPCloseAppModel extends QTPAbstractCommandModel
{
	/**
	 * Default command with a null app name, so saveData shows an error until a name is set.
	 */
	CloseApp m_closeApp = new CloseApp(null, false);
	
	public QTPCloseAppModel()
	{
		
	}
	
	public QTPCloseAppModel(CloseApp closeApp)
	{
		m_closeApp = closeApp;
	}
	
	public CloseApp getObjectCommand()
	{
		return m_closeApp;
	}
	
	@Override
	public String getComment()
	{
		return null;
	}

	@Override
	public void setComment(String comment)
	{
	}

	@Override
	public boolean getCheckPoint()
	{
		return false;
	}

	@Override
	public void setCheckPoint(boolean isSet)
	{
	}

	@Override
	public DataNode toDataNode(boolean includeBinaryData)
	{
		return m_closeApp.toDataNode(includeBinaryData);
	}

	@Override
	public void fromDataNode(DataNode dataNode, boolean includeBinaryData)
	{
		m_closeApp.fromDataNode(dataNode, includeBinaryData);
	}

	@Override
	public boolean supportsChildren()
	{
		return false;
	}

	@Override
	public boolean supportsReturn()
	{
		return false;
	}
	
	@Override
	public String[] getVisisbleFields()
	{
		String[] visibleFields = {};
		return visibleFields;
	}

	/**
	 * Refuses to save without a non-empty app name and shows an error dialog instead.
	 */
	public void saveData()
	{
		if(m_closeApp.getAppName() != null && !m_closeApp.getAppName().isEmpty()){
			DataNode absoluteAppName = m_closeApp.toDataNode(true);
			absoluteAppName.putString("ApplicationName", m_closeApp.getAppName());
			
		
			QTPCloseAppTranslator translator = createTranslator(absoluteAppName);
			// The translator is created from the node before the MCD value is added to it.
			populateDataNodeForSaving(absoluteAppName);
			String QTPObjectType = translator.getQTPObjectType();
	
			// Only object types listed in the name map get an explicit object ID
			if(objectNameMap.containsKey(QTPObjectType)){
				translator.setObjectID(getQtpObjectID());
			}
			else{
				translator.getObjectID();
			}
			
			
			// Stores the node with its translator and object type under the command name, then
			// marks the model as editing an existing command.
			saveOrUpdateNewToQTP(absoluteAppName, translator, translator.getQTPObjectType(), true, getCommandName());
			setIsEditMode(true);
		}
		else{
			DialogUtils.showError("Please select an application to close", DAStudioContext.getDefaultContext().getMainFrame());
		}
	}

	/**
	 * This method, getCommandName and createTranslator are protected hooks that subclasses can
	 * override to add fields, rename the command or supply another translator.
	 */
	protected void populateDataNodeForSaving(DataNode absoluteAppName) {
		absoluteAppName.putInt("MCD", m_deviceController.getMCD());
	}
	
	

	protected String getCommandName() {
		return "CloseApplication";
	}

	protected QTPCloseAppTranslator createTranslator(
			DataNode absoluteAppName) {
		QTPCloseAppTranslator commandTranslator = new QTPCloseAppTranslator(getMCD(), populateDeviceName(), absoluteAppName);
		return commandTranslator;
	}
}
