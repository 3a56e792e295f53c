/*
 * Puts the pick page and a timeout panel in tabs of a command panel, and both forward content
 * changes to enableButtons. In edit mode the timeout tab is never added. savePage saves the
 * timeout only outside edit mode, then the page without layout XML, then switches the model to
 * edit mode, saves it and removes the timeout tab.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPTimeoutPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

public class QTPPickDataPanel extends QTPAbstractCommandPanel {	
	private static final long serialVersionUID = 1L;
	// Model
	protected QTPPickDataModel m_qtpPickDataModel;
	// Main panel
	protected QTPPickDataPage m_qtpPickDataPage;
	// Time Out Panel
    protected final QTPTimeoutPanel m_timeOutPanel;
    
	public QTPPickDataPanel(QTPPickDataModel qtpPickDataModel) {	
		super(qtpPickDataModel);     
		m_qtpPickDataModel = qtpPickDataModel;
		// The page is built, given its listener and initialized before it is added as a tab.
		m_qtpPickDataPage = new QTPPickDataPage(m_qtpPickDataModel);
		m_qtpPickDataPage.addContentChangeListener(new ContentChangeListener<QTPPickDataModel>() {
			@Override
			public void contentChanged(QTPPickDataModel newContent) {
				enableButtons();
			}
		});
		m_qtpPickDataPage.initialize();
		m_tabPanel.addTab("Object Pick", m_qtpPickDataPage);
		m_timeOutPanel = new QTPTimeoutPanel(m_qtpPickDataModel);
		m_timeOutPanel.addContentChangeListener(new ContentChangeListener<QTPAbstractCommandModel>() {
			@Override
			public void contentChanged(QTPAbstractCommandModel newContent) {
				enableButtons();		
			}
		});
		if(m_qtpPickDataModel.isEditMode()) {
			m_qtpPickDataPage.handleEditMode();
		} else {
			m_tabPanel.addTab("Time Out", m_timeOutPanel);
		}
		m_saveButton.setEnabled(true);
	}

    /**
     * After the first save the model stays in edit mode, so later saves skip the timeout panel and
     * the tab is already gone.
     */
    @Override
    public void savePage(){
    	if(!m_qtpPickDataModel.isEditMode()) {
    		m_timeOutPanel.saveData();
    	}
        // false keeps the stored layout XML; only picker values and object ID are refreshed.
        m_qtpPickDataPage.save(false);
        super.savePage();
        m_qtpPickDataModel.setIsEditMode(true);
		m_qtpPickDataModel.saveData();           
        m_tabPanel.remove(m_timeOutPanel);
        m_qtpPickDataPage.handleEditMode();
    }
    
	@Override
	public String titleName() {
		return "Object Pick";
	}

    @Override
    public void cleanup() {
    	super.doCleanUp();
     }
}
