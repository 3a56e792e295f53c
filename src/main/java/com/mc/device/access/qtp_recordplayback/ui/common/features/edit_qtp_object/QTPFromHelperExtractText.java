/*
 * Wraps an ExtractText command, which the base factory builds from the data node, in its command
 * model, and opens the extract text panel on doEdit. The model reads the same data node again to
 * fill its UI properties, then takes the object ID. The base factory later adds the device ID and
 * edit mode.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPExtractTextCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.script.commands.element.ExtractText;

public class QTPFromHelperExtractText extends QTPFromCommandHelper {
    public QTPFromHelperExtractText(ExtractText extractText, QtpFromObjectParameters qtpFromObjectParameters) {
        QTPExtractTextCommandModel extractTextModel = new QTPExtractTextCommandModel(extractText);

        // The following function will populate properties for UI and run another time renewelement to apply
        // new properties
        extractTextModel.processDataNode(qtpFromObjectParameters.getDataNode());

        // set common parameter
        extractTextModel.setQtpObjectID(qtpFromObjectParameters.getObjectID());

        setAbstractCommandModel(extractTextModel);
    }

    @Override
    public void doEdit() {
        QTPCommandPanelFactory commandPanelFactory = createCommandPanelFactory();
        // Registers the device tab so it receives property changes from the panel factory.
        commandPanelFactory.addPropertyChangeListener(m_deviceTab);
        commandPanelFactory.editExtractTextCommandPanel((QTPExtractTextCommandModel)m_abstractCommandModel);
    }
}
