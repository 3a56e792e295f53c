/*
 * Hosts the click-text command in a tabbed dialog: the object page is always shown, and the
 * timeout and touch-offset tabs are added only outside edit mode. Content changes from the page or
 * the timeout panel re-evaluate the buttons. Saving writes each tab into the model, persists it
 * and switches the dialog into edit mode.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPTimeoutPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPTouchObjectOffsetPage;
import com.mc.ui.framework.changes.ContentChangeListener;

public class QTPClickTextPanel extends QTPAbstractCommandPanel {

	private static final long serialVersionUID = 1L;

	protected QTPClickTextModel m_qtpClickTextModel;
	protected QTPClickTextPage m_qtpClickTextPage;
	protected final QTPTimeoutPanel m_timeOutPanel;
	protected QTPTouchObjectOffsetPage m_touchOffsetPage;

	public QTPClickTextPanel(
			final QTPClickTextModel qtpClickTextModel) {
		super(qtpClickTextModel);
		m_qtpClickTextModel = qtpClickTextModel;
		m_touchOffsetPage = new QTPTouchObjectOffsetPage(m_qtpClickTextModel.getHelperRegularTouch());
		m_qtpClickTextPage = new QTPClickTextPage<>(m_qtpClickTextModel);
		// Any edit on the page re-evaluates the buttons; save starts disabled, as set at the end
		// of the constructor.
		m_qtpClickTextPage.addContentChangeListener(new ContentChangeListener<QTPClickTextModel>(){

			@Override
			public void contentChanged(QTPClickTextModel newContent) {
				enableButtons();
			}
			
		});
		m_qtpClickTextPage.initialize();
		m_tabPanel.addTab("Object Touch", m_qtpClickTextPage);
		m_timeOutPanel = new QTPTimeoutPanel(m_qtpClickTextModel);
		m_timeOutPanel.addContentChangeListener(new ContentChangeListener<QTPAbstractCommandModel>(){

			@Override
			public void contentChanged(QTPAbstractCommandModel newContent) {
				enableButtons();
			}
			
		});
		
		// In edit mode the target controls are hidden and the extra tabs are never added.
		if(m_qtpClickTextModel.isEditMode()){
			m_qtpClickTextPage.handleEditMode();
		}else{
			m_tabPanel.addTab("Time Out", m_timeOutPanel);
			m_tabPanel.addTab("Touch", m_touchOffsetPage);
		}
		m_saveButton.setEnabled(false);

	}

	@Override
	public void savePage() {
		// The timeout and touch tabs exist, and so are saved, only outside edit mode. The page
		// writes into the command before the model persists it; afterwards the dialog switches to
		// edit mode and removes those tabs.
		if(!m_qtpClickTextModel.isEditMode()){
			m_timeOutPanel.saveData();
			m_touchOffsetPage.saveData();
		}
		m_qtpClickTextPage.save();
		super.savePage();
		m_qtpClickTextModel.setIsEditMode(true);
		m_qtpClickTextModel.saveData();
		m_tabPanel.remove(m_timeOutPanel);
		m_tabPanel.remove(m_touchOffsetPage);
		m_qtpClickTextPage.handleEditMode();
	}

	@Override
	public String titleName()
	{
		return "Object Touch";
	}

	@Override
	public void cleanup()
	{
		super.doCleanUp();
	}

}
