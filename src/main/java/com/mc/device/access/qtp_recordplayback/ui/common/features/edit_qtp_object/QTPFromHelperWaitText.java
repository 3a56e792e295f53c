package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.script.commands.element.HelperWaitText;

/**
 * Helper for "HelperWaitText" nodes. The element helper and the find model share one
 * HelperWaitText instance.
 */
public class QTPFromHelperWaitText extends QTPFromCommandHelper {

    public QTPFromHelperWaitText(HelperWaitText helperWaitText, QtpFromObjectParameters qtpFromObjectParameters) {
        // Reconstruct WaitText object from dataNode
        setElementHelper(helperWaitText);
        // The helper is filled from the node first. processDataNode on the model then reads the
        // same node again.
        m_elementHelper.fromDataNode(qtpFromObjectParameters.getDataNode());


        QTPFindCommandModel findCommandModel = new QTPFindCommandModel();
        findCommandModel.setHelperWaitText(helperWaitText);
        // The simple class name gives "HelperWaitText", the same string the factory matched on.
        findCommandModel.setActiveFindHelperClassName(HelperWaitText.class.getSimpleName());

        // The following function will populate properties for UI and run another time renewelement to apply
        // new properties
        findCommandModel.processDataNode(qtpFromObjectParameters.getDataNode());

        // set common parameter
        findCommandModel.setQtpObjectID(qtpFromObjectParameters.getObjectID());

        setAbstractCommandModel(findCommandModel);
    }

    @Override
    public void doEdit() {
        // Create QTP Find Command Panel given QTPFindCommandModel
        QTPCommandPanelFactory commandPanelFactory = createCommandPanelFactory();
        commandPanelFactory.addPropertyChangeListener(m_deviceTab);
        commandPanelFactory.editQTPFindCommandPanel((QTPFindCommandModel)m_abstractCommandModel);
    }
}
