package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.google.common.collect.Ordering;
import com.mc.api.script.ScriptParameter;
import com.mc.common.resource.Messages;
import com.mc.device.access.projectHelper.ActionHelper;
import com.mc.device.access.qtp_recordplayback.QTPValidationException;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Page for picking one action of a project and editing its parameter values. The combo box holds a
 * prompt string ahead of the ActionHelper items.
 */
@SuppressWarnings("serial")
public class QTPExecuteActionPage<T extends QTPExecuteActionCommandModel> extends QTPAbstractExecutePage
{
  public QTPExecuteActionPage()
  {
    super();
  }

  public QTPExecuteActionPage(QTPExecuteActionCommandModel qtpExecuteActionCommandModel)
  {
    super(qtpExecuteActionCommandModel);
  }
  
  
  @Override
  public void initForViewOnlyMode()
  {
    super.initForViewOnlyMode();
    // In view-only mode only the action already stored in the model is shown, and the combo box is
    // disabled so it cannot change.
    ActionHelper actionHelper = ((QTPExecuteActionCommandModel) m_commandModel).getActionHelper();
    
    m_executeItemsComboBox.addItem(actionHelper);
    m_executeItemsComboBox.setSelectedIndex(0);
    m_executeItemsComboBox.setEnabled(false);
  }
  
  protected String typeLabel()
  {
    return "Action";
  }

  protected void handleProjectSelectionChanged(String projectName)
  {
    super.handleProjectSelectionChanged(projectName);
    
    // The prompt is added before the actions so it sits ahead of them. validateData rejects it if
    // it is still selected.
    m_executeItemsComboBox.addItem(Messages.MSG_COMPONENT_SELECT_AN_ACTION);
    
    // Get the actions for the selected project.
    List<ActionHelper> actions = getProjectInformationHelper().getActions(projectName);
    
    // Populate the actions combo box.
    if (actions != null)
    {
      // This sorts the helper's returned list in place, by the same toString text the combo box
      // displays.
      Collections.sort(actions, Ordering.usingToString());

      for (ActionHelper actionHelper : actions)
      {
        m_executeItemsComboBox.addItem(actionHelper);
      }
    }
  }

 
  @Override
  protected void handleActionSelectionChanged(ActionEvent e)
  {
    m_errorText.setText("");
    
    // Update the parameters on the UI.
    JComboBox<?> cb = (JComboBox<?>) e.getSource();
    Object selected = cb.getSelectedItem();
    
    if (selected != null)
    {
      // Reset the model. It is expected that in the view, the parameters as read in the table should
      // be a perfect match for the actions parameters. The user can edit the values but will not
      // be able to add/delete parameters. One could still alter names and values in such a way that they 
      // mean something and are valid to QTP but not related to the target action. Adding protection for that
      // will be difficult, though possible.
      m_qtpParametersTableModel.resetExecuteParameters();
      
      // The prompt is a String in the same combo box, so it must be filtered out before the
      // ActionHelper cast.
      if (!selected.equals(Messages.MSG_COMPONENT_SELECT_AN_ACTION))
      {
        ActionHelper selectedItem =(ActionHelper) selected;
        Collection<ScriptParameter<?>> scriptParameters = selectedItem.getActionParameters();
        
        m_qtpParametersTableModel.populateExecuteParametersFromScriptParameters(scriptParameters);

        // Show the user a warning if the parameters are too many for the system.        
        int parametersCount = scriptParameters.size();
        int maxSupportedParameters = QTPAbstractExecuteCommandModel.QTP_EXECUTE_COMMAND_PARAMETERS_COUNT;
        String executeType = "action";
        
        // This only warns. The action can still be selected when it has more parameters than
        // supported.
        displayTooManyParametersMessage(parametersCount, maxSupportedParameters, executeType);
      }
    }
  }
  
  
  @Override
  protected void validateData() throws QTPValidationException
  {
    super.validateData();
    
    // This assumes the combo box has a selected item. A null selection would throw here.
    if (m_executeItemsComboBox.getSelectedItem().equals(Messages.MSG_COMPONENT_SELECT_AN_ACTION))
    {
      String message = "An action must be selected.";
      throw new QTPValidationException(message);
    }
  }
  
  
  @Override
  protected void updateModelFromView()
  {
    // If in some cell editor we have not pressed enter then the values
    // we have not stored yet. So, before continuing, we stop the editing.
    int row = m_parameterTable.getEditingRow();
    int col = m_parameterTable.getEditingColumn();
    // stopCellEditing commits a value still being typed. Without it the last edited cell would not
    // reach the model.
    if (row >= 0 && col >= 0 && m_parameterTable.getCellEditor(row, col) != null)
    {
      m_parameterTable.getCellEditor(row, col).stopCellEditing();
    }
    
    // The cast throws if the prompt string is still selected, so validateData must pass before
    // this runs.
    ActionHelper selectedItem = (ActionHelper) m_executeItemsComboBox.getSelectedItem();
    ((QTPExecuteActionCommandModel) m_commandModel).setActionHelper(selectedItem);
    super.updateModelFromView();
  }
  
  
  @Override
  public String getPageName() 
  {
    return Messages.MSG_COMPONENT_EXECUTE_ACTION;
  }
}
