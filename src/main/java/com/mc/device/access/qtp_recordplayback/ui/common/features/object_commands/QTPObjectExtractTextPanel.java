/*
 * Hosts the extract-text page in a tabbed command panel and adds a "Time Out" tab only when the
 * model is not in edit mode. Content changes from either page call enableButtons, and the save
 * button starts disabled. On save, the timeout data (while its tab is shown) and the page fields
 * are written. The model then switches to edit mode and saves, the timeout tab is removed and the
 * page stops taking frame clicks, so a saved command reopens without a timeout tab.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPTimeoutPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

public class QTPObjectExtractTextPanel extends QTPAbstractCommandPanel
{
    private static final long serialVersionUID = 1L;

    /*
     * Member variables
     */
    protected QTPObjectExtractTextModel m_qtpObjectExtractTextModel;

    protected QTPObjectExtractTextPage m_qtpObjectExtractTextPage;
    protected final QTPTimeoutPanel m_timeOutPanel;

    public QTPObjectExtractTextPanel(final QTPObjectExtractTextModel qtpObjectExtractTextModel)
    {
        super(qtpObjectExtractTextModel);

        m_qtpObjectExtractTextModel = qtpObjectExtractTextModel;
        m_qtpObjectExtractTextPage = new QTPObjectExtractTextPage(m_qtpObjectExtractTextModel);
        m_qtpObjectExtractTextPage.addContentChangeListener(new ContentChangeListener<QTPObjectExtractTextModel>()
        {
            @Override
            public void contentChanged(QTPObjectExtractTextModel newContent)
            {
            	enableButtons();
            }
        });
        m_qtpObjectExtractTextPage.initialize();
        m_tabPanel.addTab("Object Extract Text", m_qtpObjectExtractTextPage);

        // The timeout panel is built even in edit mode, where it is never shown, so the final
        // field is always set and savePage can remove it.
        m_timeOutPanel = new QTPTimeoutPanel(m_qtpObjectExtractTextModel);
        m_timeOutPanel.addContentChangeListener(new ContentChangeListener<QTPAbstractCommandModel>()
        {
            @Override
            public void contentChanged(QTPAbstractCommandModel newContent)
            {
            	enableButtons();
            }
        });

        // In edit mode the timeout panel is not shown
        if (m_qtpObjectExtractTextModel.isEditMode())
        {
            // In edit mode, frame clicks on the page no longer replace the object ID.
            m_qtpObjectExtractTextPage.handleEditMode();
        }
        else
        {
            m_tabPanel.addTab("Time Out", m_timeOutPanel);
        }
        m_saveButton.setEnabled(false);
    }

    @Override
    public void savePage()
    {
        // Timeout data is saved only while its tab is shown, that is before the first save of a
        // new command.
        if (!m_qtpObjectExtractTextModel.isEditMode())
            m_timeOutPanel.saveData();

        m_qtpObjectExtractTextPage.save();
        super.savePage();
        // Put the model in edit mode so that a reopened command needs no timeout panel
        m_qtpObjectExtractTextModel.setIsEditMode(true);
        // Save the data before removing the timeout panel
        m_qtpObjectExtractTextModel.saveData();
        // Remove the timeout panel
        m_tabPanel.remove(m_timeOutPanel);
        m_qtpObjectExtractTextPage.handleEditMode();
    }

    @Override
    public String titleName()
    {
        return "Object Extract Text";
    }

    @Override
    public void cleanup()
    {
        super.doCleanUp();
    }
}
