/*
 * Binds the enter-text command to QTP. It starts from a new EnterText element, reports the command
 * name ObjectEdit, and builds an enter-text translator from the device, the device name and the
 * serialized command.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPEnterTextTranslator;
import com.mc.script.commands.element.EnterText;

public class QTPEnterTextModel extends QTPAbstractObjectModel
{	
	public QTPEnterTextModel()
	{
		super(new EnterText(null, false));
	}
	
	@Override
	protected String getCommandName()
	{
		return "ObjectEdit";
	}
	
	@Override
	protected QTPEnterTextTranslator createTranslator(DataNode jsonObject)
	{
		QTPEnterTextTranslator commandTranslator = new QTPEnterTextTranslator(getMCD(), populateDeviceName(), jsonObject);
		return commandTranslator; 
	}
}
