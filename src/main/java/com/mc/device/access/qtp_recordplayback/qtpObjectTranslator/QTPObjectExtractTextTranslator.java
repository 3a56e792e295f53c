/*
 * Replays an ObjectExtractText step by reading text from one on-device object within a timeout.
 * handleExecute takes the timeout from commandNode and the object id from incomingDataNode. It
 * then calls OnDeviceExtractText on the device found by the device's jumper position. The outcome
 * is a SUCCESS result that carries the extracted text, or an EXTRACT_TEXT_FAILED result with the
 * device's error message. getMethodParameters and isSupportedCommand both consult this class's own
 * commandParameterMap.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.commands.service.OnDeviceExtractText;
import com.mc.script.commands.element.ExtractTextObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class QTPObjectExtractTextTranslator extends QTPAbstractObjectTranslator
{
	public QTPObjectExtractTextTranslator(int type, String version, DataNode node)
	{
		super(type, version, node);
	}
	
	public QTPObjectExtractTextTranslator()
    {
    }

	public static final String QTP_DA_ENTER_TEXT_OBJECT_NAME = "DAObject";
	public static final String QTP_DA_OBJECT_EXTRACT_TEXT_METHOD = "ObjectExtractText";

	// static map between Key Data Object and qtp method arguments
 	public static HashMap<String, CommandParameters[]>  commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();

	 /**
	  * Because commandParameterMap is declared in this class, every use of that name here resolves
	  * to this map, which holds only ObjectExtractText with one Integer Timeout argument.
	  * commandMap is not declared here and is emptied before Timeout is mapped, so entries added
	  * earlier are dropped.
	  */
	 static 
	 {
		 // order of the method arguments
		 CommandParameters [] parameters =
		 {
		 		new CommandParameters("Timeout", "Integer")
		 };
		 commandParameterMap.put(QTP_DA_OBJECT_EXTRACT_TEXT_METHOD, parameters);
	
		 // command argument mappings
		 commandMap.clear();
		 commandMap.put("Timeout", "Timeout");
	 }

	public HashMap<String, String> getObjectNames()
	{
		return objectNameMap;
	}
	

	public String getQtpDaObjectName() {
		return QTP_DA_ENTER_TEXT_OBJECT_NAME;
	}

	@Override
	public String commandName()
	{
		return QTP_DA_OBJECT_EXTRACT_TEXT_METHOD;
	}
	
		
	@Override
	public String getMethodParameters(String commandName) {
		if (commandParameterMap.containsKey(commandName)) {
			return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName, 
					commandParameterMap.get(commandName), propertyMap);
		}
		return null;
	}

	
	protected QTPExecutionResult handleExecute(Device device)throws Exception
	{
		DeviceModel dm = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device.getDataObject().getJumperPosition());
		// commandNode must already be set, or this throws NullPointerException; its Timeout value
		// is passed straight to the extraction.
		int timeOut =  commandNode.getInt("Timeout");

		StringBuilder layoutXMLOut= new StringBuilder();
		ExtractTextObject ct = new ExtractTextObject(null, false);
		ct.fromDataNode(incomingDataNode);
		// Object id is resolved in order: the id read by ExtractTextObject, then the
		// DeviceObjectId key, then ObjectId. For example, an empty DeviceObjectId with ObjectId
		// "btn1" gives "btn1".
		if(ct.getDeviceObjectId() == null || ct.getDeviceObjectId().isEmpty())
		{
			String objectID = incomingDataNode.get("DeviceObjectId");
			if(objectID == null || objectID.isEmpty())
				objectID = incomingDataNode.get("ObjectId");
			ct.setDeviceObjectId(objectID);
		}
		
		Vector<String> allExtractedStrings = new Vector<String>();
		StringBuilder errorMessageBuilder = new StringBuilder();
       
		String result = OnDeviceExtractText.extractTextFromLFrame( ct.getDeviceObjectId(), 
    		dm.getDeviceIF(), null, timeOut, allExtractedStrings, errorMessageBuilder, layoutXMLOut, ct.getUseDescription() );

        QTPExecutionResult  qtpExecutionResult = new QTPExecutionResult();
       
        // Success is judged only by an empty error builder; the returned text is then kept as the
        // created-by-execution string, and on failure it is discarded.
        if ( errorMessageBuilder.toString().isEmpty() ) 
        {
        	qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
        	qtpExecutionResult.setCreatedByExecutionString(result);
        }
        else
        {
        	qtpExecutionResult.setResult(QTP_RETURN_CODE.EXTRACT_TEXT_FAILED);
        	String msg = QTP_RETURN_CODE.EXTRACT_TEXT_FAILED.formatMessage(errorMessageBuilder.toString());
        	qtpExecutionResult.setResultString(msg);
        }
		return qtpExecutionResult;
	}

	@Override
	public boolean isSupportedCommand(String command) 
	{
		return commandParameterMap.containsKey(command);
	}
}
