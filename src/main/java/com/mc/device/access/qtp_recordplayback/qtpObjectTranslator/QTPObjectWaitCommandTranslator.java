/*
 * Replays a WaitAndVerify step, which waits on a device either for an object id or for a piece of
 * text, within a timeout. Both constructors first adjust the property maps so ObjectId maps to
 * DeviceObjectID. convertToDataNode loads the layout into incomingDataNode and the four arguments
 * into commandNode. handleExecute reads those arguments, waits through OnDeviceAsyncWait or
 * OnDeviceClickObject, and maps the wait status onto a SUCCESS or TEXT_NOT_FOUND result.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceAsyncWait;
import com.mc.device.commands.service.OnDeviceClickObject;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.script.commands.element.HelperWaitObject;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class QTPObjectWaitCommandTranslator  extends QTPAbstractObjectTranslator {
	public QTPObjectWaitCommandTranslator(int type, String version, DataNode node) {

		super(type, version, node);
		initStatics();
	}

	/**
	 * Rewrites the property maps on every construction. The DeviceObjectId property is dropped and
	 * ObjectId is mapped to DeviceObjectID. Each value is then stored lowercased as a reverse key;
	 * for example, DeviceObjectID gives deviceobjectid -> ObjectId.
	 */
	protected void initStatics() {
		propertyMap.remove("DeviceObjectId");
		propertyMap.put("ObjectId", "DeviceObjectID");

		for (String key : propertyMap.keySet()) {
			String s = propertyMap.get(key);
			reversePropertyMap.put(s.toLowerCase(), key);
		}
	}

	public QTPObjectWaitCommandTranslator() {
		initStatics();
	}

	public static final String QTP_DA_ENTER_TEXT_OBJECT_NAME = "DAObject";
	public static final String QTP_DA_OBJECT_WAIT_AND_VERIFY_METHOD = "WaitAndVerify";

	public static final String QTP_DA_OBJECT_STRING_PARAMETER = "WaitForObjectId";
	public static final String QTP_DA_OBJECT_TEXT_PARAMETER = "WaitForText";
	public static final String QTP_DA_OBJECT_TEXT_INDEX_PARAMETER = "IndexOfText";

	// static map between Key Data Object and qtp method arguments
	public static HashMap<String, CommandParameters []>  commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();

	 static {
		 // Array order is the argument order of WaitAndVerify: object id, text, text index, then
		 // the Integer timeout.
		 CommandParameters [] parameters = 
		 {
		 		 new CommandParameters(QTP_DA_OBJECT_STRING_PARAMETER, "String")
		 		,new CommandParameters(QTP_DA_OBJECT_TEXT_PARAMETER, "String")
		 		,new CommandParameters(QTP_DA_OBJECT_TEXT_INDEX_PARAMETER, "String")
		 		,new CommandParameters("Timeout", "Integer")
		 	};
	 	commandParameterMap.put(QTP_DA_OBJECT_WAIT_AND_VERIFY_METHOD, parameters);
		
		// command argument mappings
		 commandMap.put("Timeout", "Timeout");
		 commandMap.put("ObjectId", QTP_DA_OBJECT_STRING_PARAMETER);
		 commandMap.put("WaitForText", QTP_DA_OBJECT_TEXT_PARAMETER);
		 commandMap.put("IndexOfText", QTP_DA_OBJECT_TEXT_INDEX_PARAMETER);
	 }

	public HashMap<String, String> getObjectNames() {
		return objectNameMap;
	}
	
	public String getQtpDaObjectName() {
		return QTP_DA_ENTER_TEXT_OBJECT_NAME;
	}

	@Override
	public String commandName() {
		return QTP_DA_OBJECT_WAIT_AND_VERIFY_METHOD;
	}
	
	@Override
	public String getMethodParameters(String commandName) {
		if (commandParameterMap.containsKey(commandName)) {
			return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName, 
					commandParameterMap.get(commandName), propertyMap);
		}
		return null;
	}

	@Override
	public void convertToDataNode(String layOutXml, String cmdXml) {
		// Identity mapping passed to parseCommand, keyed on argument names, so handleExecute can
		// read commandNode by those same names.
		HashMap<String, String> commanMap = new HashMap<String, String>();
		commanMap.put(QTP_DA_OBJECT_STRING_PARAMETER, QTP_DA_OBJECT_STRING_PARAMETER);
		commanMap.put("Timeout", "Timeout");
		commanMap.put(QTP_DA_OBJECT_TEXT_PARAMETER, QTP_DA_OBJECT_TEXT_PARAMETER);
		commanMap.put(QTP_DA_OBJECT_TEXT_INDEX_PARAMETER, QTP_DA_OBJECT_TEXT_INDEX_PARAMETER);

		DataNode node = this.createDataNode(layOutXml);
		if(node == null)
			return;

		QTPDAHelper helper = new QTPDAHelper();
		helper.invoke(reversePropertyMap, cmdXml, getQtpDaObjectName(), commandName(), incomingDataNode);
		parseXML(cmdXml);
		// The parsed arguments stay in commandNode and, unlike the launch-app translator, are not
		// copied into incomingDataNode.
		commandNode = parseCommand(cmdXml, commanMap);
	}

	protected QTPExecutionResult handleExecute(Device device)throws Exception
	{
		DeviceModel dm = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device.getDataObject().getJumperPosition());
		StringBuilder errorMessageOut = new StringBuilder();
		StringBuilder layoutXMLOut= new StringBuilder();
		int timeOut  =commandNode.getInt("Timeout");
		String 	objectID = commandNode.getString(QTP_DA_OBJECT_STRING_PARAMETER);
		String 	waitText = commandNode.getString(QTP_DA_OBJECT_TEXT_PARAMETER);
		int index = commandNode.getInt(QTP_DA_OBJECT_TEXT_INDEX_PARAMETER);

		Dimension screenSizeOut = new Dimension();
		Vector<String> stringListOut = new Vector<String>();
		HelperWaitObject  ct = new HelperWaitObject ();
		OnDeviceAsyncWait.WaitStatus status = new OnDeviceAsyncWait.WaitStatus();

		// A non-empty object id wins over wait text. It is written under ObjectId so that
		// HelperWaitObject reads it from incomingDataNode.
		if(objectID  != null && !objectID.isEmpty())
		{	
			incomingDataNode.put("ObjectId", objectID);
			ct.fromDataNode(incomingDataNode); 

			status = OnDeviceAsyncWait.waitForObject(ct, timeOut, dm.getDeviceIF());
		}
		else if(waitText  != null && !waitText.isEmpty())
		{
			ct.fromDataNode(incomingDataNode); 
			// Text waits use the scroll direction and size loaded into the helper object; a
			// non-null frame means the text was found, and the status fields are set to match.
			LFrame lFrame = OnDeviceClickObject.waitForText( dm.getDeviceIF(), null, waitText, index, timeOut,
        		OnDeviceScroll.ScrollDirection.fromInt(ct.getScrollDirection()), OnDeviceScroll.ScrollSize.fromInt(ct.getScrollSize()), screenSizeOut, stringListOut, 0,
			errorMessageOut, layoutXMLOut, ct.getUseDescription() );
        	if (lFrame != null) 
        	{
        		status.result = true;
        		status.complete = true;
        		status.errorMessage = "";
        	} 
        	else 
        	{
        		status.result = false;
        		status.complete = true;
        		status.errorMessage = errorMessageOut.toString();
        	}
		}
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
        if(status.result)
        	qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
        else
        {
	    	// The reported target prefers objectID whenever it is non-null, even if it is empty;
	    	// the device error text goes only to the log.
	    	if(objectID != null || waitText  != null)
	    		qtpExecutionResult.setResult(QTP_RETURN_CODE.TEXT_NOT_FOUND, objectID != null? objectID : waitText );
	    	Log.error(status.errorMessage);
	    	qtpExecutionResult.setResultString((objectID != null? objectID : waitText) + " not found");
	    }
		return qtpExecutionResult;
	}
	
	@Override
	public boolean isSupportedCommand(String command) {
		return commandParameterMap.containsKey(command);
	}
}
