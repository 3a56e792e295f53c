/*
 * Shows the device-object page in an Object tab and also builds a timeout panel on the same model;
 * edits in either one call enableButtons. Saving copies the page's fields into the command, runs
 * the base save, marks the model as being in edit mode, and then has the model push the data to
 * QTP.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPTimeoutPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

public class QTPDAObjectPanel extends QTPAbstractCommandPanel {

	private static final long serialVersionUID = 1L;
	protected QTPDAObjectModel m_qtpDAObjectModel;

	protected QTPDAObjectPage m_qtpDAObjectPage;
	protected final QTPTimeoutPanel m_timeOutPanel;
	
	public QTPDAObjectPanel(QTPDAObjectModel qtpDAObjectModel)
	{
		super(qtpDAObjectModel);
		m_qtpDAObjectModel = qtpDAObjectModel;
		m_qtpDAObjectPage = new QTPDAObjectPage(m_qtpDAObjectModel);
		m_qtpDAObjectPage.addContentChangeListener(new ContentChangeListener<QTPDAObjectModel>()
		{
			@Override
			public void contentChanged(QTPDAObjectModel newContent)
			{
				QTPDAObjectPanel.this.enableButtons();
			}
		});
		// The page is initialized after its listener is attached and before it is added as a tab.
		m_qtpDAObjectPage.initialize();
		m_tabPanel.addTab("Object", m_qtpDAObjectPage);
		
		m_timeOutPanel = new QTPTimeoutPanel(m_qtpDAObjectModel);		
		m_timeOutPanel.addContentChangeListener(new ContentChangeListener<QTPAbstractCommandModel>()
		{
			@Override
			public void contentChanged(QTPAbstractCommandModel newContent)
			{
				QTPDAObjectPanel.this.enableButtons();
			}
		});
		
		m_saveButton.setEnabled(false);
	}
	
	@Override
	public void savePage()
	{
		// Order matters: the page must write the scroll settings and layout XML into the command
		// before saveData serializes it.
		m_qtpDAObjectPage.save();
		super.savePage();
		m_qtpDAObjectModel.setIsEditMode(true);
		m_qtpDAObjectModel.saveData();		
	}
	
	@Override
	public String titleName()
	{
		return "Object";
	}

	@Override
	public void cleanup()
	{
		super.doCleanUp();		
	}
}
