/*
 * Editor panel for a close-browser command that adds a QTPCloseBrowserPage to the inherited tab
 * panel. Because the command takes no input, Save is enabled as soon as the panel is built.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;

public class QTPCloseBrowserPanel extends QTPAbstractCommandPanel
{
    private static final long serialVersionUID = 1L;

    protected QTPCloseBrowserModel m_QTPCloseBrowserModel;

    protected QTPCloseBrowserPage qtpCloseBrowserPage;

    public QTPCloseBrowserPanel(QTPCloseBrowserModel QTPCloseBrowserModel)
    {
        super(QTPCloseBrowserModel);

        m_QTPCloseBrowserModel = QTPCloseBrowserModel;

        qtpCloseBrowserPage = new QTPCloseBrowserPage(m_QTPCloseBrowserModel);

        m_tabPanel.addTab("Close Browser", qtpCloseBrowserPage.getOuterPanel());

        m_saveButton.setEnabled(true);
    }

    @Override
    public void savePage()
    {
        // The page writes its edits into the model first, then the base save runs, and only then
        // does saveData serialise the updated model.
        qtpCloseBrowserPage.save();
        super.savePage();

        m_QTPCloseBrowserModel.saveData();
    }

    @Override
    public String titleName()
    {
        return "Close Browser";
    }

    @Override
    public void cleanup()
    {
        super.doCleanUp();
        qtpCloseBrowserPage.cleanup();
    }
}
