/*
 * Editor panel for an open-browser command that adds a QTPOpenBrowserPage to the inherited tab
 * panel. A content-change listener keeps the buttons enabled only while the model's URL is
 * non-blank. Saving copies the page's edits into the model before the model writes to QTP.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

public class QTPOpenBrowserPanel extends QTPAbstractCommandPanel
{
    private static final long serialVersionUID = 1L;

    protected QTPOpenBrowserModel m_QTPOpenBrowserModel;

    protected QTPOpenBrowserPage qtpOpenBrowserPage;

    public QTPOpenBrowserPanel(QTPOpenBrowserModel QTPOpenBrowserModel)
    {
        super(QTPOpenBrowserModel);

        m_QTPOpenBrowserModel = QTPOpenBrowserModel;

        qtpOpenBrowserPage = new QTPOpenBrowserPage(m_QTPOpenBrowserModel);

        qtpOpenBrowserPage.addContentChangeListener(new ContentChangeListener<QTPOpenBrowserModel>()
        {
            @Override
            public void contentChanged(QTPOpenBrowserModel newContent)
            {
                // The URL is trimmed before the check, so whitespace counts as empty: "  "
                // disables the buttons, while " a " enables them.
                if (newContent.getBrowserOpen().getURL().trim().isEmpty())
                    disableButtons();
                else
                    enableButtons();
            }
        });

        m_tabPanel.addTab("Open Browser", qtpOpenBrowserPage.getOuterPanel());

        // Save starts disabled and stays that way until a content change reports a non-blank URL.
        m_saveButton.setEnabled(false);
    }

    @Override
    public void savePage()
    {
        // The page writes its edits into the model first, then the base save runs, and only then
        // does saveData serialise the updated model.
        qtpOpenBrowserPage.save();
        super.savePage();

        m_QTPOpenBrowserModel.saveData();
    }

    @Override
    public String titleName()
    {
        return "Open Browser";
    }

    @Override
    public void cleanup()
    {
        super.doCleanUp();
        qtpOpenBrowserPage.cleanup();
    }
}
