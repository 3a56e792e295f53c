/*
 * Wraps an element instance as a QTP execute command model, passing the comment, checkpoint,
 * data-node conversion, capability and visible-field calls straight to it. On top of that it holds
 * the project name and ID, the results-portal flag and a list of named parameters.
 * populateDataNodeForSaving writes these into a DataNode, and doSave then has a translator turn
 * that node into object and command XML for saveNewToQTP. The two view-only methods read the
 * project name, flag and parameter names back from a node. m_parameters must be set before saving,
 * because both parameter writers iterate it.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.mc.common.DataNode;
import com.mc.device.access.projectHelper.ProjectInformationHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.script.commands.element.ElementInstance;

import java.util.ArrayList;

public abstract class QTPAbstractExecuteCommandModel <T extends ElementInstance> extends QTPAbstractCommandModel {

	/**
	 * Public, static and not final, so any change also changes how many names
	 * populateParametersForViewOnlyMode reads back and how many slots the translator reads.
	 */
	public static int QTP_EXECUTE_COMMAND_PARAMETERS_COUNT = 5;
	protected T m_executeCommand;
	protected ProjectInformationHelper m_projectInformationHelper;
	/**
	 * Stays null until setParameters or populateParametersForViewOnlyMode runs. The entry at index
	 * i is saved under the keys param(i+1) and param(i+1)Name.
	 */
	protected ArrayList<QTPExecuteParameter > m_parameters;
	protected String m_projectName;
	protected int m_projectID;
	protected boolean m_saveResultsToKDAResultsPortal;
	
	public QTPAbstractExecuteCommandModel(ProjectInformationHelper projectInformationHelper,T executeCommand)
	{
		super();
		m_executeCommand = executeCommand;
		m_projectInformationHelper = projectInformationHelper;
	}
	
	public ArrayList<QTPExecuteParameter> getParameters() {
		return m_parameters;
	}

	public void setParameters(ArrayList<QTPExecuteParameter> parameters) {
		this.m_parameters = parameters;
	}
	
	public ProjectInformationHelper getProjectInformationHelper() {
		return m_projectInformationHelper;
	}

	public T getExecuteCommand() {
		return m_executeCommand;
	}

	@Override
	public String getComment() {
		return m_executeCommand.getComment();
	}

	@Override
	public void setComment(String comment) {
		m_executeCommand.setComment(comment);
	}

	@Override
	public boolean getCheckPoint() {
		return m_executeCommand.getCheckPoint();
	}

	@Override
	public void setCheckPoint(boolean checkPoint) {
		m_executeCommand.setCheckPoint(checkPoint);	
	}

	@Override
	public DataNode toDataNode(boolean recursive) {
		return m_executeCommand.toDataNode(recursive);
	}

	@Override
	public void fromDataNode(DataNode dataNode, boolean recursive) {
		m_executeCommand.fromDataNode(dataNode, recursive);
	}

	@Override
	public boolean supportsChildren() {
		return m_executeCommand.supportsChildren();
	}

	@Override
	public boolean supportsReturn() {
		return m_executeCommand.supportsReturn();
	}

	@Override
	public String[] getVisisbleFields() {
		return m_executeCommand.getVisisbleFields();
	}
	
	/**
	 * m_deviceController is inherited and must already be set, because its MCD is written here.
	 * Values go in before names, but each write uses a different key.
	 */
	protected void populateDataNodeForSaving(DataNode dataNode )
	{
		dataNode.putString("ProjectName", m_projectName);
		dataNode.putInt("ProjectID",m_projectID);
		dataNode.putBool("saveResultsToKDAResultsPortal", m_saveResultsToKDAResultsPortal );
		dataNode.putInt("MCD", m_deviceController.getMCD());
		setCommandParameterVariablesNameAndValue(dataNode);		
		setObjectParameterVariablesNames(dataNode);
	}
	
	protected void setObjectParameterVariablesNames(DataNode dataNode)
	{
		 // Numbering starts at 1 so that the name keys line up with the value keys written by
		 // setCommandParameterVariablesNameAndValue; for example, three parameters give
		 // param1Name, param2Name and param3Name.
		 int parameterIndex = 1;	
		 
		 for(QTPExecuteParameter parameter: m_parameters)
		 {
			 dataNode.putString("param" + parameterIndex++ + "Name", parameter.getName());			
		 }
		
	}
	
	protected void setCommandParameterVariablesNameAndValue(DataNode dataNode) {
		int len = m_parameters.size();
		for (int i = 0; i < len; i++) { 
			setParameterValues(dataNode, m_parameters.get(i), "param"
					+ (i + 1));
		}		
	}
	
	/**
	 * A null entry still writes its slot, as an empty string, so the numbering of later slots
	 * stays the same.
	 */
	protected void setParameterValues(DataNode dataNode, QTPExecuteParameter qtpExecuteParameter, String param) {
			if (qtpExecuteParameter == null) {
				dataNode.putString(param, "");
			} else {
				dataNode.putString(param, qtpExecuteParameter.getValue());
			}
	}
	
	public void populateForViewOnlyMode(DataNode dataNode) {
		// The project name comes from the node's first child, while the portal flag is read from
		// the node itself.
		m_projectName = dataNode.getFirstChild().get("ProjectName");
		m_saveResultsToKDAResultsPortal = dataNode.getBool("saveResultsToKDAResultsPortal");		
	}
	
	protected void populateParametersForViewOnlyMode(DataNode dataNode) {
		m_parameters = new ArrayList<QTPExecuteParameter>();
		// A missing name is skipped, so the list can be shorter than the slot count and entries
		// shift down; for example, if only param2Name exists, it ends up at index 0 and would next
		// be saved as param1Name.
		for (int i = 0; i < QTP_EXECUTE_COMMAND_PARAMETERS_COUNT; i++) {
			String parameterName = dataNode.getString("param" + (i + 1) + "Name");
			if (parameterName != null) {					
					QTPExecuteParameter qtpExecuteParameter = new QTPExecuteParameter();
					qtpExecuteParameter.setName(parameterName);
					m_parameters.add(qtpExecuteParameter);
			}
		}
	}
	
	protected void doSave( DataNode dataNode,QTPAbstractExecuteCommandTranslator translator , String actionName ) {		
		// convertToQTP runs first because it creates the object ID and stamps it into the node,
		// and getObjectID is read only after that.
		String objectXML = translator.convertToQTP(actionName, true);
		String commandXML = translator.getMethodParameters("execute");
		saveNewToQTP(dataNode,getCommandName(),objectXML,commandXML,translator.getObjectID());
	}
	
	protected abstract String getCommandName();
	
}
