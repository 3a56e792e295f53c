/*
 * Plays back the "CloseApplication" method of the device object. convertToDataNode keeps only the
 * method's ApplicationName argument, stored under the key "AppName". execute then asks the
 * device's command list to stop that application. An empty name or a failed stop gives
 * Close_APP__FAILED; the second case logs the command list's error text.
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

import java.util.HashMap;

/**
 * Handles the "CloseApplication" method of the QTP "Device" object by stopping the named
 * application through the device command list.
 */
public class QTPCloseAppTranslator extends QTPDevice implements IQTPExecutor
{
	public static final String QTP_CLOSE_APP_OBJECT_NAME = "Device";
	public static final String QTP_CLOSE_APP_METHOD = "CloseApplication";
	public static final String QTP_CLOSE_APP_PARAMETER = "ApplicationName";

	/**
	 * The method's only argument is the application name as a String, and it is put into the
	 * inherited static commandParameterMap.
	 */
	static
	{
		CommandParameters[] parameters =
		{
				new CommandParameters(QTP_CLOSE_APP_PARAMETER, "String")
		};
		commandParameterMap.put(QTP_CLOSE_APP_METHOD, parameters);
	}

	public QTPCloseAppTranslator(int type, String version, DataNode node)
	{
		super(type, version, node);
	}

	public QTPCloseAppTranslator()
	{
	}

	public String commandName()
	{
		return QTP_CLOSE_APP_METHOD;
	}

	@Override
	public boolean isSupportedCommand(String command)
	{
		return QTP_CLOSE_APP_METHOD.equals(command);
	}

	/** The data node is the method's arguments, with the application name under "AppName". */
	@Override
	public void convertToDataNode(String layOutXml, String cmdXml)
	{
		HashMap<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("AppName", QTP_CLOSE_APP_PARAMETER);
		parseXML(layOutXml);
		incomingDataNode = parseCommand(cmdXml, commandMap);
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException, DeviceExecutionException
	{
		String appName = incomingDataNode.get("AppName");
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		// A null or empty name fails here, before any command reaches the device.
		if (appName == null || appName.isEmpty())
		{
			qtpExecutionResult.setResult(QTP_RETURN_CODE.Close_APP__FAILED, "no application name");
			return qtpExecutionResult;
		}
		DeviceCommandList theCmdList = device.getCommandList();
		StringBuilder errorMessageOut = new StringBuilder();
		// stopApplication returns false on failure and writes its reason into errorMessageOut,
		// which is logged. The result carries only the application name.
		if (theCmdList.stopApplication(appName, errorMessageOut))
		{
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		}
		else
		{
			Log.error(errorMessageOut.toString());
			qtpExecutionResult.setResult(QTP_RETURN_CODE.Close_APP__FAILED, appName);
		}
		return qtpExecutionResult;
	}
}
