/*
 * Saves a device-object command to QTP. It serializes the command, builds an object translator
 * from that data, and picks the QTP object name from objectNameMap using the translator's class
 * type.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPAbstractObjectTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPObjectTranslator;
import com.mc.script.commands.element.ElementInstance;

public class QTPDAObjectModel extends QTPAbstractObjectModel 
{	
	protected QTPDAObject m_qtpdaObject;
		
	public QTPDAObjectModel(ElementInstance ic, QTPDAObject qtpdaObject)
	{
		super(ic);
		m_qtpdaObject = qtpdaObject;
	}
	
	public QTPDAObjectModel(QTPDAObject qtpdaObject)
	{
		super(qtpdaObject);
	}

	@Override
	protected String getCommandName()
	{
		return "DAObject";
	}
	
	@Override
	protected QTPObjectTranslator createTranslator(DataNode jsonObject)
	{
		QTPObjectTranslator commandTranslator = new QTPObjectTranslator(getMCD(), populateDeviceName(), jsonObject);
		return commandTranslator; 
	}
	
	@Override
	public void saveData()
	{
		// The node is serialized in minimal form before the translator is built from it, and this
		// same node is then passed to populateDataNodeForSaving and finally to saveToQTP.
		DataNode tempDataNode = m_objectCommand.toDataNode(true);
		QTPAbstractObjectTranslator qtpTranslator = createTranslator(tempDataNode);
		populateDataNodeForSaving(tempDataNode);
		
		// see if the class type mapping exists in the objectNameMap HashMap (which contains class types that are already saved in QTP for reuse)
		// otherwise the default name is used
		String classType = qtpTranslator.getQTPObjectType();
		if(objectNameMap.containsKey(classType))
		{
			qtpTranslator.setObjectID(getQtpObjectID());
		}
		else
		{
			qtpTranslator.getObjectID();
		}
		// Example: if objectNameMap maps the class type to a name already saved in QTP, that name
		// and getQtpObjectID are reused; otherwise the default DAObject is used.
		String objectName = "DAObject";
		if(objectNameMap.containsKey(classType))
		{
			qtpTranslator.setObjectID(getQtpObjectID());
			objectName = objectNameMap.get(classType);
		}
			
		saveToQTP(tempDataNode, qtpTranslator, objectName, false, "KDAObject");
	}
}
