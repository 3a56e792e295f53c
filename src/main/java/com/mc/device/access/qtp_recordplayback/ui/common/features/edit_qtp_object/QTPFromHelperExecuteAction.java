/*
 * Wraps a stored Action data node in an execute action command model and opens its panel on
 * doEdit. The constructor fills the model in view-only mode and tags it with the object ID. The
 * base factory adds the device ID, edit mode and m_deviceTab afterwards.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteActionCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;

public class QTPFromHelperExecuteAction extends QTPFromCommandHelper {

    public QTPFromHelperExecuteAction(QtpFromObjectParameters qtpFromObjectParameters) {
        QTPExecuteActionCommandModel actionCommandModel = new QTPExecuteActionCommandModel(null);
        actionCommandModel.populateForViewOnlyMode(qtpFromObjectParameters.getDataNode());
        // set common parameter
        actionCommandModel.setQtpObjectID(qtpFromObjectParameters.getObjectID());

        setAbstractCommandModel(actionCommandModel);
    }
    @Override
    public void doEdit() {
        // Create execute action command panel for the QTPExecuteActionCommandModel
        QTPCommandPanelFactory commandPanelFactory = createCommandPanelFactory();
        // m_deviceTab is still null if this helper was built directly rather than through the base
        // factory.
        commandPanelFactory.addPropertyChangeListener(m_deviceTab);
        commandPanelFactory.editExecuteActionCommandPanel((QTPExecuteActionCommandModel)m_abstractCommandModel);
    }
}
