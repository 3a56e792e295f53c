/*
 * Holds the test case chosen on the execute page and turns it into a saved command. saveData
 * serializes the ExecuteTestcase command to a DataNode, adds the base properties plus the test
 * case's class name, folder, name and implementation file name, then passes the node, a translator
 * built over it and the test case name to doSave. In view-only mode populateForViewOnlyMode goes
 * the other way and rebuilds a minimal TestcaseHelper from the stored name and folder so the page
 * can show it. The page stores its selection through setTestcaseHelper before the panel calls
 * saveData.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.mc.common.DataNode;
import com.mc.device.access.projectHelper.ProjectInformationHelper;
import com.mc.device.access.projectHelper.TestcaseHelper;
import com.mc.script.commands.element.ExecuteTestcase;

public class QTPExecuteTestcaseCommandModel extends QTPAbstractExecuteCommandModel
{
  protected TestcaseHelper m_testcaseHelper;

  
  public QTPExecuteTestcaseCommandModel(ProjectInformationHelper projectInformationHelper)
  {
    // The base class gets a fresh ExecuteTestcase command; the test case details reach its data
    // node only later, in populateDataNodeForSaving.
    super(projectInformationHelper, new ExecuteTestcase(null, false));
  }
  
  
  public void saveData()
  {
    DataNode dataNode = m_executeCommand.toDataNode(true);
    QTPExecuteTestcaseCommandTranslator translator = createTranslator(dataNode);
    
    populateDataNodeForSaving(dataNode);
    
    String testcaseName;
    // With no helper set, the name passed to doSave is the empty string.
    if(m_testcaseHelper == null)
    {
      testcaseName = "";
    }
    else
    {
      testcaseName = m_testcaseHelper.getTestcaseName();
    }
    doSave(dataNode, translator, testcaseName);
  }
  
  
  @Override
  protected String getCommandName()
  {
    // Same text as the translator's QTP_TESTCASE_OBJECT_TYPE.
    return "KDATestCase";
  }
  
  
  @Override
  protected void populateDataNodeForSaving(DataNode dataNode)
  {
    // Base properties go in first; the four keys below are the same ones the translator maps in
    // its property tables.
    super.populateDataNodeForSaving(dataNode);
    
    // Special properties related to a test case.
    dataNode.putString("ClassName", m_testcaseHelper.getClassName());
    dataNode.putString("Folder", m_testcaseHelper.getFolderPath());
    dataNode.putString("TestCaseName", m_testcaseHelper.getTestcaseName());
    
    dataNode.putString("ImplementationFileName", 
                       m_testcaseHelper.getImplementationFileName());
  }
  
  
  @Override
  public void populateForViewOnlyMode(DataNode dataNode)
  {
    super.populateForViewOnlyMode(dataNode);
    
    // Create a minimal testcaseHelper from the test case name and folder in the data node.
    // It is then passed to the page.
    String testcaseName = dataNode.getString("TestCaseName");
    String folder = dataNode.getString("Folder");
    
    // Only the name and folder can be recovered from the saved node, so every other argument is
    // null or false and the helper serves for display only.
    TestcaseHelper testcaseHelper = new TestcaseHelper(testcaseName, null, false,
                                                       null, null, null, folder, null);
    m_testcaseHelper = testcaseHelper;
    m_isEditMode = true;
    
    populateParametersForViewOnlyMode(dataNode);
  }
  
  
  protected QTPExecuteTestcaseCommandTranslator createTranslator(DataNode dataNode)
  {
    // A new translator is built on each save from the base class's device id and name plus this
    // node.
    QTPExecuteTestcaseCommandTranslator commandTranslator = 
        new QTPExecuteTestcaseCommandTranslator(getMCD(), getDeviceName(), dataNode);
    return commandTranslator;
  }

  
  public void setTestcaseHelper(TestcaseHelper testcaseHelper)
  {
    m_testcaseHelper = testcaseHelper;
  }
  
  
  public TestcaseHelper getTestcaseHelper()
  {
    return m_testcaseHelper;
  }
}
