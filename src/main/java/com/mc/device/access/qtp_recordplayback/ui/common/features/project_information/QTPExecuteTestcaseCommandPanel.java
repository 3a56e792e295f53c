/*
 * Hosts the test case execute page in a tab of the base command panel and drives its save
 * sequence. The constructor builds the page over the shared model, ties page content changes to
 * enableButtons so the buttons follow edits, and runs initGUI before the page's outer panel is
 * added as a tab. savePage clears the error, validates, copies the view into the model, runs the
 * base save, locks the page and finally saves the model; a validation failure stops the sequence
 * and shows its message on the page.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.mc.common.resource.Messages;
import com.mc.device.access.qtp_recordplayback.QTPValidationException;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

import java.awt.Dimension;

public class QTPExecuteTestcaseCommandPanel extends QTPAbstractCommandPanel
{
  private static final long serialVersionUID = 1L;
  protected QTPExecuteTestcaseCommandModel m_qtpExecuteTestcaseCommandModel;
  protected QTPExecuteTestcasePage<?> m_qtpExecuteTestcasePage;
  
  
  public QTPExecuteTestcaseCommandPanel(QTPExecuteTestcaseCommandModel qtpExecuteTestCaseCommandModel)
  {
    super(qtpExecuteTestCaseCommandModel);
    m_qtpExecuteTestcaseCommandModel = qtpExecuteTestCaseCommandModel;

    m_qtpExecuteTestcasePage = new QTPExecuteTestcasePage<>(m_qtpExecuteTestcaseCommandModel);
    m_qtpExecuteTestcasePage.addContentChangeListener(new ContentChangeListener<QTPExecuteTestcaseCommandModel>()
    {
      public void contentChanged(QTPExecuteTestcaseCommandModel newContent)
      {
        enableButtons();
      }
    });

    m_qtpExecuteTestcasePage.initGUI();
    
    m_tabPanel.addTab(m_qtpExecuteTestcasePage.getPageName(), m_qtpExecuteTestcasePage.m_outerPanel);
    setPreferredSize(new Dimension(200, 700));
  }
  

  @Override
  public void savePage()
  {
    // Clearing first keeps a message from an earlier failed save from lingering after a successful
    // one.
    m_qtpExecuteTestcasePage.populateErrorMessage("");
    try
    {
      // Validation comes first, so a failure leaves the model as it was.
      m_qtpExecuteTestcasePage.validateData();
      m_qtpExecuteTestcasePage.updateModelFromView();
      super.savePage();
      // The page becomes read-only before the model writes its data node.
      m_qtpExecuteTestcasePage.makeReadOnly();
      m_qtpExecuteTestcaseCommandModel.saveData();
    }
    catch(QTPValidationException e)
    {
      m_qtpExecuteTestcasePage.populateErrorMessage(e.getMessage());
    }
  }
  
  
  public String titleName()
  {
    return Messages.MSG_COMPONENT_EXECUTE_TEST_CASE;
  }
  
  
  @Override
  public void cleanup()
  {
    super.doCleanUp();
  }
}
