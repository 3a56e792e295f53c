/*
 * Lets the user pick a test case of the selected project, shows its parameters for editing and
 * writes the choice into the test case command model. Changing the project adds a prompt entry and
 * then the project's test cases sorted by toString, leaving out multi-device ones. Selecting an
 * entry reloads the parameter table from that test case, or clears it for the prompt, and warns
 * when the count exceeds the command's limit. The panel calls validateData, which rejects the
 * prompt, and then updateModelFromView, which commits any open cell edit before storing the
 * selected helper. In view-only mode the combo box holds the stored helper and is disabled.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.google.common.collect.Ordering;
import com.mc.api.script.ScriptParameter;
import com.mc.common.resource.Messages;
import com.mc.device.access.projectHelper.TestcaseHelper;
import com.mc.device.access.qtp_recordplayback.QTPValidationException;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class QTPExecuteTestcasePage<T extends QTPExecuteActionCommandModel> extends QTPAbstractExecutePage
{
  public QTPExecuteTestcasePage()
  {
    super();
  }

  public QTPExecuteTestcasePage(QTPExecuteTestcaseCommandModel qtpExecuteTestcaseCommandModel)
  {
    super(qtpExecuteTestcaseCommandModel);
  }
  
  
  @Override
  public void initForViewOnlyMode()
  {
    super.initForViewOnlyMode();
    
    // This helper comes from the model's populateForViewOnlyMode and carries only a name and
    // folder.
    TestcaseHelper testcaseHelper = ((QTPExecuteTestcaseCommandModel)m_commandModel).getTestcaseHelper();

    m_executeItemsComboBox.addItem(testcaseHelper);
    m_executeItemsComboBox.setSelectedIndex(0);
    // Disabled so the saved test case is shown but cannot be swapped for another.
    m_executeItemsComboBox.setEnabled(false);
  }

  
  @Override
  protected String typeLabel()
  {
    return "Test Case";
  }
  
  
  protected void handleProjectSelectionChanged(String projectName)
  {
    super.handleProjectSelectionChanged(projectName);
    
    // The prompt is added before any test case, so it sits ahead of them; the selection handler
    // and validateData compare against this same string.
    m_executeItemsComboBox.addItem(Messages.MSG_COMPONENT_SELECT_A_TEST_CASE);
    
    // Get the test cases for the selected project.
    List<TestcaseHelper> testcases = getProjectInformationHelper().getTestCases(projectName);
    
    // Populate the test cases combo box.
    if (testcases != null)
    {
      // Sorts the returned list in place by toString, the text the combo box shows; the String
      // ordering is case-sensitive, so "Zeta" comes before "alpha".
      Collections.sort(testcases, Ordering.usingToString());

      for (TestcaseHelper testcaseHelper : testcases)
      {
        // Multi-device test cases are skipped because the translator runs on a single primary
        // device.
        if (!testcaseHelper.isMultiDevice())
        {
          m_executeItemsComboBox.addItem(testcaseHelper);
        }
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
      // The prompt clears the table, and a test case replaces all rows, since the table model
      // clears its list before filling it.
      if (selected.equals(Messages.MSG_COMPONENT_SELECT_A_TEST_CASE))
      {
        m_qtpParametersTableModel.resetExecuteParameters();
      }
      else
      {
        TestcaseHelper selectedItem = (TestcaseHelper) selected;
        // Every parameter is loaded into the table before the count is compared with the limit.
        Collection<ScriptParameter<?>> scriptParameters = selectedItem.getTestcaseParameters();
        
        m_qtpParametersTableModel.populateExecuteParametersFromScriptParameters(scriptParameters);

        // Show the user a warning if the parameters are too many for the system.        
        int parametersCount = scriptParameters.size();
        int maxSupportedParameters = QTPAbstractExecuteCommandModel.QTP_EXECUTE_COMMAND_PARAMETERS_COUNT;
        String executeType = "test case";
        
        displayTooManyParametersMessage(parametersCount, maxSupportedParameters, executeType);
      }
    }
  }
  
  
  @Override
  protected void validateData() throws QTPValidationException
  {
    super.validateData();
    
    // Compared by equals with the prompt string, so any TestcaseHelper passes this check.
    if (m_executeItemsComboBox.getSelectedItem().equals(Messages.MSG_COMPONENT_SELECT_A_TEST_CASE))
    {
      String message = "A test case must be selected.";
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
    // A negative row or column means no cell is being edited.
    if (row >= 0 && col >= 0 && m_parameterTable.getCellEditor(row, col) != null)
    {
      // stopCellEditing pushes the editor's value through setValueAt into m_parameters, so a value
      // typed without pressing Enter is not lost.
      m_parameterTable.getCellEditor(row, col).stopCellEditing();
    }
    
    // Requires validateData to have passed, since the prompt entry would fail this cast.
    TestcaseHelper selectedItem = (TestcaseHelper) m_executeItemsComboBox.getSelectedItem();
    ((QTPExecuteTestcaseCommandModel) m_commandModel).setTestcaseHelper(selectedItem);
    // The helper is set on the model before the base class copies the rest of the view.
    super.updateModelFromView();
  }
  

  @Override
  public String getPageName() 
  {
    return Messages.MSG_COMPONENT_EXECUTE_TEST_CASE;
  }
}
