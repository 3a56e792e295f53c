/*
 * Holds the state of an execute-action step and turns it into a saved data node. An ActionHelper,
 * set from the page or rebuilt from a stored node, supplies the path, folder and name written
 * under "Path", "Folder" and "ActionName", the keys the matching translator registers. saveData
 * serializes the base command, creates a translator for that node, adds the action fields and
 * passes all three to the inherited doSave.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.mc.common.DataNode;
import com.mc.device.access.projectHelper.ActionHelper;
import com.mc.device.access.projectHelper.ProjectInformationHelper;
import com.mc.script.commands.element.ExecuteAction;

/**
 * Tracks all the information which is required for an ExecuteAction step.
 */
public class QTPExecuteActionCommandModel extends QTPAbstractExecuteCommandModel {

    /**
     * Null until setActionHelper or populateForViewOnlyMode assigns it; saveData falls back to an
     * empty action name while it is null.
     */
    protected ActionHelper m_actionHelper;

    public QTPExecuteActionCommandModel(ProjectInformationHelper projectInformationHelper) {
        super(projectInformationHelper, new ExecuteAction(null, false));
    }

    public void saveData() {
        DataNode dataNode = m_executeCommand.toDataNode(true);
        QTPExecuteActionCommandTranslator translator = createTranslator(dataNode);

        populateDataNodeForSaving(dataNode);
        String actionName;
        if (m_actionHelper == null) {
            actionName = "";
        } else {
            actionName = m_actionHelper.getName();
        }
        doSave(dataNode, translator, actionName);

    }

    @Override
    protected String getCommandName() {
        // Same string as the translator's QTP_ACTION_OBJECT_TYPE.
        return "KDAAction";
    }

    @Override
    protected void populateDataNodeForSaving(DataNode dataNode) {
        super.populateDataNodeForSaving(dataNode);

        dataNode.putString("Path", m_actionHelper.getActionPath());
        dataNode.putString("Folder", m_actionHelper.getFolderPath());
        dataNode.putString("ActionName", m_actionHelper.getName());
    }

    @Override
    public void populateForViewOnlyMode(DataNode dataNode) {

        super.populateForViewOnlyMode(dataNode); //set the base.

        String actionName = dataNode.getString("ActionName");
        String folder = dataNode.getString("Folder");

        // Rebuilt from the stored name and folder alone; every other constructor argument is left
        // null.
        ActionHelper actionHelper = new ActionHelper(actionName, null, null, null, null, null, folder);
        this.m_actionHelper = actionHelper;

        // Marks the model as showing an existing step rather than creating a new one.
        m_isEditMode = true;

        populateParametersForViewOnlyMode(dataNode);
    }

    protected QTPExecuteActionCommandTranslator createTranslator(DataNode dataNode) {
        QTPExecuteActionCommandTranslator commandTranslator = new QTPExecuteActionCommandTranslator(getMCD(),
                getDeviceName(), dataNode);
        return commandTranslator;
    }

    /**
     * @param actionHelper the action reference
     */
    public void setActionHelper(ActionHelper actionHelper) {
        m_actionHelper = actionHelper;
    }

    /**
     * @return the action reference
     */
    public ActionHelper getActionHelper() {
        return m_actionHelper;
    }
}
