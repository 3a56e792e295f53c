/*
 * Wraps a WebClick command, which the base factory builds from the data node, in a web click
 * model. The constructor has the model process that node and takes the object ID; doEdit opens the
 * web click panel with the device tab as listener.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebClickModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.script.commands.element.WebClick;

public class QTPFromHelperWebClick extends QTPFromCommandHelper {
    public QTPFromHelperWebClick(WebClick wc, QtpFromObjectParameters qtpFromObjectParameters) {
        QTPWebClickModel webClickModel = new QTPWebClickModel(wc);

        // The following function will populate properties for UI and run another time renewelement to apply
        // new properties
        webClickModel.processDataNode(qtpFromObjectParameters.getDataNode());

        // set common parameter
        webClickModel.setQtpObjectID(qtpFromObjectParameters.getObjectID());

        setAbstractCommandModel(webClickModel);
    }

    @Override
    public void doEdit() {
        QTPCommandPanelFactory commandPanelFactory = createCommandPanelFactory();
        commandPanelFactory.addPropertyChangeListener(m_deviceTab);
        // The cast relies on the model set in the constructor; a different model type set through
        // setAbstractCommandModel would throw ClassCastException here.
        commandPanelFactory.editQTPWebClickPanel((QTPWebClickModel)m_abstractCommandModel);
    }
}
