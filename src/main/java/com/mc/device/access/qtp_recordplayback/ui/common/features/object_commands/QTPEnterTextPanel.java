/*
 * Tab container for an EnterText command. It builds and initializes the page, adds it as a tab,
 * and adds a timeout tab only outside edit mode. Change notifications from the page and the
 * timeout panel both call enableButtons, and the save button starts disabled.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPTimeoutPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

public class QTPEnterTextPanel extends QTPAbstractCommandPanel {

    private static final long serialVersionUID = 1L;

	protected QTPEnterTextModel m_qtpEnterTextModel;
    
    protected QTPEnterTextPage m_qtpEnterTextPage;

    protected final QTPTimeoutPanel m_timeOutPanel;
    
    

	public QTPEnterTextPanel(QTPEnterTextModel qtpEnterTextModel) {
		super(qtpEnterTextModel);
		m_qtpEnterTextModel = qtpEnterTextModel;					
		m_qtpEnterTextPage = new QTPEnterTextPage<>(m_qtpEnterTextModel);
		m_qtpEnterTextPage.addContentChangeListener(new ContentChangeListener<QTPEnterTextModel>() {
			@Override
			public void contentChanged(QTPEnterTextModel newContent) {
				enableButtons();
			}
		});
		
		//initialize page before adding it
		m_qtpEnterTextPage.initialize();
				 
		m_tabPanel.addTab("Object Edit", m_qtpEnterTextPage);
		
		m_timeOutPanel = new QTPTimeoutPanel(m_qtpEnterTextModel);
		m_timeOutPanel.addContentChangeListener(new ContentChangeListener<QTPAbstractCommandModel>() {
			@Override
			public void contentChanged(QTPAbstractCommandModel newContent) {
				enableButtons();
			}
		});
		
        if (m_qtpEnterTextModel.isEditMode()) {
        	m_qtpEnterTextPage.handleEditMode();
        } else {
        	m_tabPanel.addTab("Time Out",	m_timeOutPanel);
		}	
        
		m_saveButton.setEnabled(false);
	}
	
	
	@Override
	public void savePage() {
		
		// The timeout is saved only when its tab was shown, that is, outside edit mode.
		if (!m_qtpEnterTextModel.isEditMode()) {
			m_timeOutPanel.saveData();
		}
		m_qtpEnterTextPage.save();
		super.savePage();
		// After a save the panel switches to edit mode: the model is flagged and persisted, the
		// timeout tab is removed and the entry fields are hidden, so a later save skips the
		// timeout panel.
		m_qtpEnterTextModel.setIsEditMode(true);
		m_qtpEnterTextModel.saveData();
		
		m_tabPanel.remove(m_timeOutPanel);
    	m_qtpEnterTextPage.handleEditMode();
	}
	
	
	@Override
	public String titleName() {
		return "Object Edit";
	}

	
	
	/**
	 * cleanup code if needed
	 */

	@Override
	public void cleanup() {
		super.doCleanUp();
	}

}
