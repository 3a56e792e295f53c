package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.script.commands.element.HelperWaitImage;

/**
 * Helper for "HelperWaitImage" nodes. The element helper and the find model share one
 * HelperWaitImage instance.
 */
public class QTPFromHelperWaitImage extends QTPFromCommandHelper {

    public QTPFromHelperWaitImage(HelperWaitImage helperWaitImage, QtpFromObjectParameters qtpFromObjectParameters) {
        // Reconstruct WaitImage object from dataNode
        setElementHelper(helperWaitImage);
        // The helper is filled from the node first. processDataNode on the model then reads the
        // same node again.
        m_elementHelper.fromDataNode(qtpFromObjectParameters.getDataNode());


        QTPFindCommandModel findCommandModel = new QTPFindCommandModel();
        findCommandModel.setHelperWaitImage(helperWaitImage);
        // The simple class name gives "HelperWaitImage", the same string the factory matched on.
        findCommandModel.setActiveFindHelperClassName(HelperWaitImage.class.getSimpleName());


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
