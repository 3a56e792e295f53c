/*
 * Turns a recorded LaunchApplication step on the Device object into a data node and replays it by
 * starting that app on a device. convertToDataNode reads the layout XML and the command XML into
 * incomingDataNode. handleExecute then builds a LaunchApp command from that node and calls
 * startApplication through the device's command list. execute wraps handleExecute and turns every
 * failure except interruption into a LAUNCH_APP__FAILED result. getMethodParameters renders the
 * ApplicationName argument from the same node.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.commands.DeviceCommandList;
import com.mc.script.commands.element.LaunchApp;

import java.util.HashMap;

public class QTPLaunchAppTranslator  extends QTPDevice implements IQTPExecutor
{	
	public static final String QTP_LAUNCH_APP_OBJECT_NAME = "Device";
	public static final String QTP_LAUNCH_APP_METHOD = "LaunchApplication";
	public static final String QTP_LAUNCH_APP_PARAMETER = "ApplicationName";
	
	public QTPLaunchAppTranslator(int type, String version, DataNode node)
	{
		super(type, version, node);
	}
	
	public QTPLaunchAppTranslator()
    {
    }

	
	// static map between Key Data Object and qtp method arguments
 	static 
 	{
 		// Registers LaunchApplication with its single String argument, ApplicationName, in the
 		// inherited commandParameterMap, which getMethodParameters reads.
 		CommandParameters [] parameters =
	 	{
	 			new CommandParameters(QTP_LAUNCH_APP_PARAMETER, "String")
	 	};
	 	commandParameterMap.put(QTP_LAUNCH_APP_METHOD, parameters);
	 	
 	}
 	
 	public HashMap<String, String> getObjectNames()
 	{
 		return objectNameMap;
 	}
 	
	public String commandName()
	{
		return QTP_LAUNCH_APP_METHOD;
	}
	
	public boolean isSupportedCommand(String command) 
	{
		// A null command throws NullPointerException here rather than returning false.
		return command.equals(QTP_LAUNCH_APP_METHOD);	
	}
	
	public String getMethodParameters(String commandName) 
	{
		if (commandParameterMap.containsKey(commandName)) 
		{
			return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName, 
					commandParameterMap.get(commandName), propertyMap);
		}
		// Commands absent from commandParameterMap yield null instead of a parameter string.
		return null;
	}
	
	@Override
	public void convertToDataNode(String layOutXml, String cmdXml) 
	{
		HashMap<String,String> commanMap = new HashMap<String, String>();
 		// Maps the command's AppName field to the ApplicationName argument when parseCommand reads
 		// cmdXml.
 		commanMap.put("AppName", QTP_LAUNCH_APP_PARAMETER);
 		
 		DataNode node = this.createDataNode(layOutXml);
 		// Without a parsed layout, this method returns before the command XML is read at all.
 		if(node == null)
 			return;
 		
		QTPDAHelper helper = new QTPDAHelper();
		helper.invoke(reversePropertyMap, cmdXml, QTP_LAUNCH_APP_OBJECT_NAME, commandName(), incomingDataNode);
		parseXML(cmdXml);
		commandNode = parseCommand(cmdXml, commanMap);
		
		// Copies every parsed command variable into incomingDataNode, which is the node
		// handleExecute later builds the LaunchApp command from.
		for (String key : commandNode.getVariables().keys()) 
	 		incomingDataNode.put(key, commandNode.get(key));
	}
	
	protected QTPExecutionResult handleExecute(Device device)throws Exception
	{
		LaunchApp theCommandObject = new LaunchApp(null, false);
		theCommandObject.fromDataNode(incomingDataNode, true);
		
	 	DeviceCommandList theCmdList = device.getCommandList();
        StringBuilder errorMessageOut = new StringBuilder();
        
        boolean result = theCmdList.startApplication( theCommandObject.getAppName(),errorMessageOut);
        QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
        if(result)
        {
        	qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
        	
        }
    	else
    	{
    		// On failure the result carries the app name, while the device's error text goes only
    		// to the log and not to the result string.
    		qtpExecutionResult.setResult(QTP_RETURN_CODE.LAUNCH_APP__FAILED, 
    				theCommandObject.getAppName());
    		Log.error(errorMessageOut.toString());
    		qtpExecutionResult.setResultString("Launch App Fail " + theCommandObject.getAppName());
    	}
        return qtpExecutionResult;
	}
		
	public  QTPExecutionResult execute(Device device, IScriptContext context)
	throws ScriptFailureException, InterruptedException, DeviceExecutionException 
	{
		QTPExecutionResult  qtpExecutionResult;
		try
		{
			qtpExecutionResult = handleExecute(device);
		}catch(InterruptedException e)
		{
			// Interruption is rethrown unchanged so cancellation reaches the caller; every other
			// exception becomes LAUNCH_APP__FAILED with the exception message as its result
			// string.
			throw e;
		}catch(Exception e)
		{
			qtpExecutionResult = new QTPExecutionResult();
			qtpExecutionResult.setResult(QTP_RETURN_CODE.LAUNCH_APP__FAILED);
			Log.error("Launch App failed: " + e);
			qtpExecutionResult.setResultString(e.getMessage());
		}
		
		return qtpExecutionResult ;
	}


	

}
