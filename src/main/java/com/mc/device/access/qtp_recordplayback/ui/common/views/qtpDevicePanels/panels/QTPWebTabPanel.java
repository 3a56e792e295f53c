package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebCommandModel;
import com.mc.ui.framework.changes.ContentChangeListener;

import javax.swing.SwingUtilities;

/**
 * The WebTab Page which takes the Web based pages
 */
public class QTPWebTabPanel extends QTPAbstractCommandPanel{
    // //////////////////////////////////////////////////////////////////////////
	// Attributes
	// //////////////////////////////////////////////////////////////////////////
    private static final long serialVersionUID = 1L;
    
    /**
     * Web Panel object
     */
    protected final QTPWebPanel m_webPanel;
  
    /**
     * Command model
     */
    protected final QTPAbstractCommandModel m_model;
    /**
     * Timeout Panel object
     */
    protected QTPTimeoutPanel m_timeOutPanel;
    
    protected String imageData = "";
    
    /**
     * Constructor for initialize WebTab Page
     * @param commandName - Name of the page, else title of the page
     * @param webPanel - Web Panel object for creating web Page
     * @param model - the QTPWebCommandModel of the command
     */
    public QTPWebTabPanel(String commandName, final QTPWebPanel webPanel,
            final QTPWebCommandModel model) {
        super(model);
        
        m_model = model;
        m_webPanel = webPanel;
        
        // adding listener to enable save operation function.
        m_webPanel.addContentChangeListener(new ContentChangeListener<QTPAbstractCommandModel>() {
            @Override
            public void contentChanged(QTPAbstractCommandModel newContent) {
                enableButtons();
            }
        });
        
        m_tabPanel.addTab(commandName, m_webPanel);
        
        //Checking for Edit Mode
        //if edit mode is false then add a timeoutPanel
        if (!m_commandModel.isEditMode()) {
            m_timeOutPanel = new QTPTimeoutPanel(model);
            // adding listener to enable save operation function.
            m_timeOutPanel.addContentChangeListener(new ContentChangeListener<QTPAbstractCommandModel>() {
                @Override
                public void contentChanged(QTPAbstractCommandModel newContent) {
                    enableButtons();
                }
            });
            m_tabPanel.addTab("Time Out", m_timeOutPanel);
        }
    }
    
    @Override
    public void savePage() {
        super.savePage();
        
        // Checked before setIsEditMode(true) below, so the timeout panel is saved only when it was
        // created in the constructor.
        if (!m_commandModel.isEditMode()) {
            m_timeOutPanel.saveData();
        }
        m_webPanel.saveData();
        // Later saves now skip the timeout panel, and its tab is removed just below.
        m_commandModel.setIsEditMode(true);
        //removing the time out page once the command has been saved
        m_tabPanel.remove(m_timeOutPanel);
        
    }
    
    /**
     * For a recorder that saves the page right after building it, off the event thread: the page
     * is saved on the event thread, as the Save button saves it, once the web panel has filled
     * itself from the command.
     */
    public void savePageWhenFilled() throws Exception {
        m_webPanel.waitForUIInit();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                savePage();
            }
        });
    }

    @Override
    public void cleanup() {
        super.doCleanUp();
        m_webPanel.cleanup();
    }
}
