/*
 * Tab container for a launch-app command. It adds the launch-app page as its only tab and enables
 * buttons whenever the page reports a change. Saving writes the page's selection into the command,
 * then runs the base save and persists the model. The save button starts disabled until a change
 * is reported.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPLaunchAppModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

public class QTPLaunchAppPanel extends QTPAbstractCommandPanel {

    private static final long serialVersionUID = 1L;
    
    protected QTPLaunchAppModel m_qtpLaunchAppModel;
    protected QTPLaunchAppPage m_qtpClickTextPage;
    
	/**
	 * <p>
	 * constructor that build panel and add buttons
	 * load model and add to panel 
	 * </p>
	 * 
	 * @param qtpLaunchAppModel
	 */
	public QTPLaunchAppPanel(QTPLaunchAppModel qtpLaunchAppModel) {
		super(qtpLaunchAppModel);
		m_qtpLaunchAppModel = qtpLaunchAppModel;	
		m_qtpClickTextPage = new QTPLaunchAppPage(m_qtpLaunchAppModel);
		m_qtpClickTextPage.addContentChangeListener(new ContentChangeListener<QTPLaunchAppModel>() {
			@Override
			public void contentChanged(QTPLaunchAppModel newContent) {
				enableButtons();
			}
		});
		 
		m_tabPanel.addTab("Launch Application", m_qtpClickTextPage);
		m_saveButton.setEnabled(false);
	}
	

	@Override
	public void savePage() {
		// The page saves first so the command holds the new app name before the base save and
		// saveData persist it.
		m_qtpClickTextPage.save();
		super.savePage();
		m_qtpLaunchAppModel.saveData();
	}

	@Override
	public String titleName() {
		return "Launch Application";
	}
	
	/**
	 * cleanup code if needed
	 */
	@Override
	public void cleanup() {
		super.doCleanUp();
	}
}
