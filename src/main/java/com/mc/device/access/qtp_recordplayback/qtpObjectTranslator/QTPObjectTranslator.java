/*
 * Translates a KDAObject between layout XML and a data node. createDataNode parses the layout and,
 * when getObjectType accepts the object type, fills incomingDataNode through QTPDAHelper and takes
 * objectID from its KDAObjectID key. convertToQTP goes the other way, generating an object id and
 * building KDAObject XML from incomingDataNode.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

// object class (KDAObject)
public class QTPObjectTranslator  extends QTPAbstractObjectTranslator
{
	public QTPObjectTranslator(int type, String version, DataNode node)
	{
		super(type, version, node);
	}
	
	public QTPObjectTranslator()
    {
    }
	
	public void convertToDataNode(String layOutXml) 
	{
 		createDataNode(layOutXml);
	}	
	
	protected DataNode createDataNode(String xml) 
	{
		DataNode node = parseXML(xml);
		
		// When the layout fails to parse, this method sets neither incomingDataNode nor objectID.
		if(node == null)
			return null;
		if(getObjectType(getQTPObjectType()))
		{
			QTPDAHelper helper = new QTPDAHelper();
			incomingDataNode = helper.invoke(reversePropertyMap, 
					getQtpDaObjectName(), nodeList, "Command");
			objectID = incomingDataNode.get("KDAObjectID");
		}
		return node;
	}
	
	@Override
	public String convertToQTP(String methodName, boolean useTransformations)
	{
		super.setupXML(useTransformations);
		generateObjectID();
		
		QTPXmlHelper helper = new QTPXmlHelper(propertyMap, 
				"KDAObject", methodName, document, parentElement, 
				parameterOnlyPropertiesSet);

		String xml = helper.invoke(incomingDataNode);
		
		return xml;
	}
	public String getQtpDaObjectName() {
		return "DAObject";
	}
	@Override
	public String commandName()
	{
		return "DAObject";
	}
	
	@Override
	protected QTPExecutionResult handleExecute(Device device)throws Exception
	{
		return null;
	}
}
