package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.script.commands.element.HelperWaitImage;

/**
 * Builds a find model around a HelperWaitImage, following the same steps as
 * QTPFromHelperWaitImage.
 */
public class QTPFromHelperQTPWebPage extends QTPFromCommandHelper {

    public QTPFromHelperQTPWebPage(HelperWaitImage helperWaitImage, QtpFromObjectParameters qtpFromObjectParameters) {
        // Reconstruct WaitImage helper from dataNode
        setElementHelper(helperWaitImage);
        // The helper is filled from the node first. processDataNode on the model then reads the
        // same node again.
        m_elementHelper.fromDataNode(qtpFromObjectParameters.getDataNode());


        QTPFindCommandModel findCommandModel = new QTPFindCommandModel();
        findCommandModel.setHelperWaitImage(helperWaitImage);
        // The simple class name gives "HelperWaitImage", the same string the factory and
        // FindAndTouch compare against.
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
