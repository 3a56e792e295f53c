/*
 * Wraps one execute-action page in a tab and drives saving it. The constructor builds the page on
 * the shared command model, subscribes to its content changes and initializes its GUI before
 * adding its outer panel as a tab. savePage validates, copies the view into the model, locks the
 * page and then persists the model.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.mc.common.resource.Messages;
import com.mc.device.access.qtp_recordplayback.QTPValidationException;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

import java.awt.Dimension;

public class QTPExecuteActionCommandPanel extends QTPAbstractCommandPanel {

    private static final long serialVersionUID = 1L;
    protected QTPExecuteActionCommandModel m_qtpExecuteActionCommandModel;
    protected QTPExecuteActionPage m_qtpExecuteActionPage;

    public QTPExecuteActionCommandPanel(QTPExecuteActionCommandModel qtpExecuteActionCommandModel) {
        super(qtpExecuteActionCommandModel);
        m_qtpExecuteActionCommandModel = qtpExecuteActionCommandModel;

        m_qtpExecuteActionPage = new QTPExecuteActionPage(m_qtpExecuteActionCommandModel);
        // Each content change reported by the page re-evaluates which buttons are enabled.
        m_qtpExecuteActionPage.addContentChangeListener(new ContentChangeListener<QTPExecuteActionCommandModel>() {
            @Override
            public void contentChanged(QTPExecuteActionCommandModel newContent) {
                enableButtons();
            }
        });

        m_qtpExecuteActionPage.initGUI();
        m_tabPanel.addTab(m_qtpExecuteActionPage.getPageName(), m_qtpExecuteActionPage.m_outerPanel);

        setPreferredSize(new Dimension(200, 700));
    }

    public void savePage() {
        // Clears any earlier message so that only this attempt's error, if any, is shown.
        m_qtpExecuteActionPage.populateErrorMessage("");
        try {
            m_qtpExecuteActionPage.validateData();
            // Copies the project, parameters and save flag into the model before saveData
            // serializes it.
            m_qtpExecuteActionPage.updateModelFromView();
            super.savePage();
            m_qtpExecuteActionPage.makeReadOnly();
            m_qtpExecuteActionCommandModel.saveData();
        } catch (QTPValidationException e) {
            // A failed validation skips every later step, so the page stays editable and nothing
            // is saved.
            m_qtpExecuteActionPage.populateErrorMessage(e.getMessage());
        }
    }

    @Override
    public String titleName() {
        return Messages.MSG_COMPONENT_EXECUTE_ACTION;
    }

    @Override
    public void cleanup() {
        super.doCleanUp();
    }
}
