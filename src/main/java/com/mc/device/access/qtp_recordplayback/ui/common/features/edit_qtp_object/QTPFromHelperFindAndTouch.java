package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindAndTouchCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.script.commands.element.AdvancedFindAndTouch;

/**
 * Helper for "AdvancedFindAndTouch" nodes. Its element helper is whichever of the two find helpers
 * is active.
 */
public class QTPFromHelperFindAndTouch extends QTPFromCommandHelper {

    public QTPFromHelperFindAndTouch(AdvancedFindAndTouch advancedFindAndTouch, QtpFromObjectParameters qtpFromObjectParameters) {
        // Reconstruct AdvancedFindAndTouch object from dataNode and get active find helper
        advancedFindAndTouch.fromDataNode(qtpFromObjectParameters.getDataNode(), true);
        // Any active helper name other than exactly "HelperWaitImage" falls through to the
        // WaitText helper.
        if(advancedFindAndTouch.getActiveFindHelper().equals("HelperWaitImage")) {
            setElementHelper(advancedFindAndTouch.getHelperWaitImage());
        } else {
            setElementHelper(advancedFindAndTouch.getHelperWaitText());
        }



        QTPFindAndTouchCommandModel findAndTouchCommandModel = new QTPFindAndTouchCommandModel(advancedFindAndTouch);
        findAndTouchCommandModel.setIsEditMode(true);
        // The active find helper class name is set before the data node is processed
        findAndTouchCommandModel.setActiveFindHelperClassName(advancedFindAndTouch.getActiveFindHelper());

        // Here the model is stored before processDataNode runs. The other helpers store it as
        // their last step.
        setAbstractCommandModel(findAndTouchCommandModel);

        // The following function will populate properties for UI and run another time renewelement to apply
        // new properties
        findAndTouchCommandModel.processDataNode(qtpFromObjectParameters.getDataNode());

        // set common parameter
        findAndTouchCommandModel.setQtpObjectID(qtpFromObjectParameters.getObjectID());
    }

    @Override
    public void doEdit() {
        QTPCommandPanelFactory commandPanelFactory = createCommandPanelFactory();
        commandPanelFactory.addPropertyChangeListener(m_deviceTab);
        commandPanelFactory.editQTPFindAndTouchCommandPanel((QTPFindAndTouchCommandModel)m_abstractCommandModel);
    }
}
