/*
 * Model for extract-text object commands. It starts from a new ExtractTextObject built with null
 * and false, reports its command name, and builds a translator from the MCD, the device name and
 * the given command node.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPObjectExtractTextTranslator;
import com.mc.script.commands.element.ExtractTextObject;

/**
 * <p> 
 * Simple Model for ExtractTextObject data
 * 
 * </p>
 *
 */
public class QTPObjectExtractTextModel  extends QTPAbstractObjectModel {

	public QTPObjectExtractTextModel () {
		super(new ExtractTextObject(null, false));
	}

	
	@Override
	protected String getCommandName() {
		return "ObjectExtractText";
	}
	
	
	@Override
	protected QTPObjectExtractTextTranslator createTranslator(DataNode commandNode) {
		QTPObjectExtractTextTranslator commandTranslator = new QTPObjectExtractTextTranslator(getMCD(), populateDeviceName(), commandNode);
		return commandTranslator;
    }  
	
	
}
