/*
 * Command panel for uploading an application, showing a QTPUploadAppPage in an Application tab
 * seeded with the model's selected device. On save, the panel checks that the model's upload file
 * names an existing, readable, regular file. Only then does it run the base save, disable the page
 * and tell the model to save. Otherwise it shows an error on the page and saves nothing.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPUploadAppCommandModel;
import com.mc.script.commands.element.HelperUploadFile;

import java.awt.Dimension;
import java.io.File;

public class QTPUploadAppCommandPanel extends QTPAbstractCommandPanel {

  private static final long serialVersionUID = 1L;

  protected QTPUploadAppCommandModel m_uploadAppCommandModel;

  protected QTPUploadAppPage m_qtpUploadAppPage;

  public QTPUploadAppCommandPanel(QTPUploadAppCommandModel uploadAppCommandModel) {
    super(uploadAppCommandModel);
    m_uploadAppCommandModel = uploadAppCommandModel;
    m_qtpUploadAppPage = new QTPUploadAppPage(m_uploadAppCommandModel);
    m_qtpUploadAppPage.handleDeviceChanged(uploadAppCommandModel.getSelectedDevice());
    m_tabPanel.addTab(Messages.MSG_COMPONENT_APPLICATION, m_qtpUploadAppPage);
    // Fixes the preferred size at 200 by 700 pixels.
    setPreferredSize(new Dimension(200, 700));
  }

  @Override
  public void savePage() {
    HelperUploadFile uploadFile = m_uploadAppCommandModel.getAdvancedUploadApp()
        .getAlwaysHelperUploadFile();

    // A missing helper or a blank location falls to the error branch without building a File.
    if (uploadFile != null && !StringUtil.isBlank(uploadFile.getFileLocation())) {
      File uploadFileObj = new File(uploadFile.getFileLocation());

      if (uploadFileObj != null && uploadFileObj.exists() && uploadFileObj.canRead()
          && uploadFileObj.isFile()) {
        // The base save runs before the page is disabled and before the model writes its data.
        super.savePage();

        m_qtpUploadAppPage.setEnabled(false);

        m_uploadAppCommandModel.saveData();
      } else {
        // A path that does not exist, cannot be read or is a directory shows the same message as
        // an empty one.
        m_qtpUploadAppPage.setError("Application path for the upload must not be empty!");
        return;
      }
    } else {
      m_qtpUploadAppPage.setError("Application path for the upload must not be empty!");
    }
  }

  @Override
  public String titleName() {
    return "Upload Application";
  }

  @Override
  public void cleanup() {
    // Delegates cleanup to the base doCleanUp.
    super.doCleanUp();
  }
}
