/*
 * Wraps a close-application page in a single tab of the shared command panel. Edits on the page
 * re-evaluate the panel's buttons through a content listener, and saving pushes the page into the
 * model before the model saves its data.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

public class QTPCloseAppPanel extends QTPAbstractCommandPanel {

	private static final long serialVersionUID = 1L;
	protected QTPCloseAppModel m_QTPCloseAppModel;

	protected QTPCloseAppPage qtpCloseAppPage;
	
	public QTPCloseAppPanel(QTPCloseAppModel QTPCloseAppModel)
	{
		super(QTPCloseAppModel);
		m_QTPCloseAppModel = QTPCloseAppModel;
		qtpCloseAppPage = new QTPCloseAppPage(m_QTPCloseAppModel);
		qtpCloseAppPage.addContentChangeListener(new ContentChangeListener<QTPCloseAppModel>()
		{
			@Override
			public void contentChanged(QTPCloseAppModel newContent)
			{
				QTPCloseAppPanel.this.enableButtons();
			}
		});
		m_tabPanel.addTab("Close Application", qtpCloseAppPage);

		
		// Save starts disabled; the page's content listener is what calls enableButtons after an
		// edit.
		m_saveButton.setEnabled(false);
	}
	
	@Override
	public void savePage()
	{
		qtpCloseAppPage.save();
		super.savePage();
		m_QTPCloseAppModel.saveData();		
	}
	
	@Override
	public String titleName()
	{
		return "Close Application";
	}

	@Override
	public void cleanup()
	{
		super.doCleanUp();		
	}
}
