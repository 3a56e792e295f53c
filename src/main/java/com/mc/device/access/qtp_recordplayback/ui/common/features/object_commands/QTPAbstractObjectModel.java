package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPAbstractObjectTranslator;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.script.commands.element.ElementInstance;

/**
 * Wraps one ElementInstance and forwards comment, checkpoint, serialization, child/return support
 * and visible fields to it, so that state lives in the wrapped command.
 */
public abstract class QTPAbstractObjectModel<T extends ElementInstance> extends QTPAbstractCommandModel {

	protected T m_objectCommand;

	public QTPAbstractObjectModel(T objectCommand) {
		super();
		m_objectCommand = objectCommand;
	}
	
	public T getObjectCommand() {
		return m_objectCommand;
	}

	@Override
	public String getComment() {
		return m_objectCommand.getComment();
	}

	@Override
	public void setComment(String comment) {
		m_objectCommand.setComment(comment);
	}

	@Override
	public boolean getCheckPoint() {
		return m_objectCommand.getCheckPoint();
	}

	@Override
	public void setCheckPoint(boolean checkPoint) {
		m_objectCommand.setCheckPoint(checkPoint);
	}

	@Override
	public DataNode toDataNode(boolean includeAll) {
		return m_objectCommand.toDataNode(includeAll);
	}

	@Override
	public void fromDataNode(DataNode dataNode, boolean includeAll) {
		m_objectCommand.fromDataNode(dataNode, includeAll);
	}

	@Override
	public boolean supportsChildren() {
		return m_objectCommand.supportsChildren();
	}
	
	@Override
	public boolean supportsReturn() {
		return m_objectCommand.supportsReturn();
	}

	@Override
	public String[] getVisisbleFields() {
		return m_objectCommand.getVisisbleFields();
	}

	/**
	 * Populate the DataNode that is about to be saved to QuickTest Pro
	 */
	protected void populateDataNodeForSaving(DataNode dataNode) {
		// Subclasses that override this call super first so the "MCD" key is still written.
		dataNode.putInt("MCD", m_deviceController.getMCD());
	}

	/**
	 * Saves the command details to QTP
	 */
	public void saveData() {
		// Starts from the command's full data (includeAll true), then adds the model's timeout
		// before anything else sees the node.
		DataNode dataNode = m_objectCommand.toDataNode(true);
		dataNode.putInt("Timeout", m_timeOut);
		// The translator is built before populateDataNodeForSaving adds MCD and subclass keys, so
		// those keys are not in the node yet at construction time.
		QTPAbstractObjectTranslator translator = createTranslator(dataNode);
		
		// gather data from the page, and put it in the dataNode
		populateDataNodeForSaving(dataNode);

		// Use the translator to translate the data node to the associated com.mc.device.commands on QTP
		// get the type associated with this com.mc.device.commands
		// We also need to consider if this com.mc.device.commands has an objectName or not. If the objectID is already is available in the objectMap,
		// set the objectID prior to the translation. If not, lets create one for a later use.
		String typeString = translator.getQTPObjectType();
		// A known QTP object type reuses this model's existing object ID instead of letting the
		// translator make a new one.
		if(objectNameMap.containsKey(typeString)) //The object is already added to the DataMap
		{
			translator.setObjectID(getQtpObjectID());
		}
		else
		{
			translator.getObjectID(); // creates an object ID
		}

		// Save or Updated the com.mc.device.commands to QTP
		saveOrUpdateNewToQTP(dataNode, translator, translator.getQTPObjectType(), true, getCommandName());
		// Reached only after saveOrUpdateNewToQTP returns; if it throws, edit mode is left
		// unchanged.
		setIsEditMode(true);
	}

	/**
	 * A default implementation of 'getCommandName'
	 */
	protected String getCommandName() {
		// Null means no command name; subclasses such as QTPClickTextModel return their own.
		return null;
	}

	protected abstract QTPAbstractObjectTranslator createTranslator(DataNode dataNode);

}
