/*
 * Plays back the "CloseBrowser" command. It uses its own static maps with one Boolean ClearCache
 * argument, and these both read and write that argument. execute first closes every browser
 * session and then, only when ClearCache is true, clears the browser cache. Both steps wait for
 * the device, and the first one that fails ends the call with CLOSE_BROWSER_FAILED plus the
 * command list's error text.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.commands.DeviceCommandList;

import java.util.HashMap;

/**
 * Handles the "CloseBrowser" command: closes every browser session of the device, and clears the
 * browser cache when ClearCache is set.
 */
public class QTPCloseBrowserTranslator extends QTPDevice implements IQTPExecutor
{
	public final static String DA_OBJECT_TYPE = "command";
	public static final String QTP_CLOSE_BROWSER = "CloseBrowser";

	/**
	 * The data node key maps to the argument name of the same spelling. convertToDataNode and
	 * getMethodParameters both use this map.
	 */
	public static HashMap<String, String> myPropertiesMap = new HashMap<String, String>();

	public static HashMap<String, CommandParameters[]> myCommandParameterMap = new HashMap<String, CommandParameters[]>();

	/** The argument order of the method. */
	private static CommandParameters[] parameters =
	{
			new CommandParameters("ClearCache", "Boolean")
	};

	static
	{
		myCommandParameterMap.put(QTP_CLOSE_BROWSER, parameters);
		myPropertiesMap.put("ClearCache", "ClearCache");
	}

	public QTPCloseBrowserTranslator(int type, String version, DataNode node)
	{
		super(type, version, node);
	}

	public QTPCloseBrowserTranslator()
	{
	}

	/**
	 * Only "CloseBrowser" is a key of this class's map, so it is the only command accepted.
	 */
	@Override
	public boolean isSupportedCommand(String command)
	{
		return myCommandParameterMap.containsKey(command);
	}

	@Override
	public String getMethodParameters(String commandName)
	{
		// Writes the ClearCache argument from the data node in the order set by the parameters
		// array.
		return QTPXmlHelper.getCommandLineParameters(getDataNode(), commandName, parameters, myPropertiesMap);
	}

	@Override
	public void convertToDataNode(String layOutXml, String cmdXml)
	{
		// The object description is parsed, but the data node is replaced by the method's
		// arguments.
		parseXML(layOutXml);
		incomingDataNode = parseCommand(cmdXml, myPropertiesMap);
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException, DeviceExecutionException
	{
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		DeviceCommandList deviceCommandList = device.getCommandList();
		StringBuilder errorMessageOut = new StringBuilder();
		// When closing the sessions fails, the method returns at once and never tries to clear the
		// cache.
		if (!deviceCommandList.killBrowserWait(errorMessageOut))
		{
			qtpExecutionResult.setResult(QTP_RETURN_CODE.CLOSE_BROWSER_FAILED,
					"Error closing all browser sessions " + errorMessageOut);
			return qtpExecutionResult;
		}
		// ClearCache is read as a boolean from the arguments, and the cache is cleared only when
		// it is true.
		if (incomingDataNode.getBool("ClearCache"))
		{
			// A fresh buffer is used, so the cache error message holds only the second call's
			// text.
			errorMessageOut = new StringBuilder();
			if (!deviceCommandList.clearCacheWait(errorMessageOut))
			{
				qtpExecutionResult.setResult(QTP_RETURN_CODE.CLOSE_BROWSER_FAILED,
						"Error clearing browser cache " + errorMessageOut);
				return qtpExecutionResult;
			}
		}
		qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		return qtpExecutionResult;
	}
}
