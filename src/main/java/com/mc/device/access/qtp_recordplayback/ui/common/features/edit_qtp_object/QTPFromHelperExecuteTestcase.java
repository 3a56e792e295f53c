/*
 * Wraps a stored TestCase data node in an execute testcase command model and opens its panel on
 * doEdit. The constructor fills the model from the node in view-only mode and sets the object ID.
 * The base factory later supplies the device ID, edit mode and m_deviceTab listener.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteTestcaseCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;

public class QTPFromHelperExecuteTestcase extends QTPFromCommandHelper {

    public QTPFromHelperExecuteTestcase(QtpFromObjectParameters qtpFromObjectParameters) {

        // Built with a null argument; its contents come from the data node read on the next line.
        QTPExecuteTestcaseCommandModel executeTestcaseCommandModel = new QTPExecuteTestcaseCommandModel(null);
        executeTestcaseCommandModel.populateForViewOnlyMode(qtpFromObjectParameters.getDataNode());

        // set common parameter
        executeTestcaseCommandModel.setQtpObjectID(qtpFromObjectParameters.getObjectID());

        setAbstractCommandModel(executeTestcaseCommandModel);
    }
    @Override
    public void doEdit() {
        // Create execute testcase command panel for the QTPExecuteTestcaseCommandModel
        QTPCommandPanelFactory commandPanelFactory = createCommandPanelFactory();
        commandPanelFactory.addPropertyChangeListener(m_deviceTab);
        commandPanelFactory.editExecuteTestcaseCommandPanel((QTPExecuteTestcaseCommandModel)m_abstractCommandModel);
    }
}
