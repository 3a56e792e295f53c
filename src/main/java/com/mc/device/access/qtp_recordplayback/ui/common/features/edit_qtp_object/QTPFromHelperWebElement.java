/*
 * Wraps a WebElement command, which the base factory builds from the data node, in a web element
 * model. The constructor has the model process that node and takes the object ID; doEdit opens the
 * web element panel.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebElementModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.script.commands.element.WebElement;

public class QTPFromHelperWebElement extends QTPFromCommandHelper {
    public QTPFromHelperWebElement(WebElement webElement, QtpFromObjectParameters qtpFromObjectParameters) {
        QTPWebElementModel webElementModel = new QTPWebElementModel(webElement);

        // The following function will populate properties for UI and run another time renewelement to apply
        // new properties
        webElementModel.processDataNode(qtpFromObjectParameters.getDataNode());

        // set common parameter
        webElementModel.setQtpObjectID(qtpFromObjectParameters.getObjectID());
        // The base factory dereferences this model straight after construction, so it must be set
        // before the constructor returns.
        setAbstractCommandModel(webElementModel);
    }

    @Override
    public void doEdit() {
        QTPCommandPanelFactory commandPanelFactory = createCommandPanelFactory();
        commandPanelFactory.addPropertyChangeListener(m_deviceTab);
        commandPanelFactory.editQTPWebElementPanel((QTPWebElementModel)m_abstractCommandModel);
    }
}
