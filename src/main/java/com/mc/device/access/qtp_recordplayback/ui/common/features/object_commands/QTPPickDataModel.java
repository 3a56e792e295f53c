/*
 * Model for the "ObjectPick" command. It starts from a new PickData and builds a
 * QTPPickDataTranslator from the model's MCD, the device name and the given data node.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPPickDataTranslator;
import com.mc.script.commands.element.PickData;

public class QTPPickDataModel extends QTPAbstractObjectModel
{
    public QTPPickDataModel()
    {
    	super(new PickData(null, false));
    }

    @Override
    protected String getCommandName() {
    	return "ObjectPick";
    }

    @Override
    protected QTPPickDataTranslator createTranslator(final DataNode dataNode) {
    	final QTPPickDataTranslator commandTranslator = new QTPPickDataTranslator(getMCD(), populateDeviceName(), dataNode);
    	return commandTranslator;
    }
}
