/*
 * Replays an OpenBrowser step, opening a URL on a device with optional closing of all browser
 * sessions and cache clearing. convertToDataNode parses the command XML into incomingDataNode
 * under URL, CloseAllBrowserSessions and ClearCache. execute calls doExecute and reports SUCCESS
 * or OPEN_BROWSER_FAILED. doExecute first tries an open-browser subscript and, if that reports
 * failure, falls back to separate agent commands on the device command list.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptInterpreterHelper;
import com.mc.api.script.SubscriptSupport;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.commands.DeviceCommandList;
import com.mc.script.commands.element.BrowserOpen;

import java.util.HashMap;

public class QTPOpenBrowserTranslator extends QTPDevice implements IQTPExecutor {
	public QTPOpenBrowserTranslator(int type, String version, DataNode node) {

		super(type, version, node);
	}

	public QTPOpenBrowserTranslator() {
	}
	
	public final static String DA_OBJECT_TYPE = "command";
	public static final String QTP_OPEN_BROWSER = "OpenBrowser";
	

	/**
	 * Maps each parsed command field to the same key name; convertToDataNode passes it to
	 * parseCommand.
	 */
	public static HashMap<String, String>  myPropertiesMap = new HashMap<String, String>();
	
	public static HashMap<String, CommandParameters []>  myCommandParameterMap = new HashMap<String, CommandParameters[]>();
	
	/**
	 * Argument order for OpenBrowser is URL, then the two Boolean flags; getMethodParameters uses
	 * this array whatever command name it is given.
	 */
	private static CommandParameters []  parameters = 
	{
 		new CommandParameters("URL", "String")
 		,new  CommandParameters("CloseAllBrowserSessions",  "Boolean")
 		,new  CommandParameters("ClearCache", "Boolean")
 	};
	
	static  
	{
		myCommandParameterMap.put(QTP_OPEN_BROWSER, parameters);
		
 		myPropertiesMap.put("URL", "URL");
    	myPropertiesMap.put("CloseAllBrowserSessions", "CloseAllBrowserSessions");
 		myPropertiesMap.put("ClearCache", "ClearCache");
	}

	@Override
	public boolean isSupportedCommand(String command) {
		return myCommandParameterMap.containsKey(command);
	}
	
	
	@Override
	public DataNode getDataNode() {
		return incomingDataNode;
	}

	@Override
	public String getMethodParameters(String commandName) {
		
		String s  = QTPXmlHelper.getCommandLineParameters(getDataNode(), commandName,parameters);
		return s;
	}

	@Override
	public void convertToDataNode(String layOutXml, String cmdXml) {
		parseXML(layOutXml);
    	// incomingDataNode is replaced by the parsed command rather than merged with it, so its
    	// earlier contents are gone.
    	incomingDataNode = parseCommand(cmdXml, myPropertiesMap);
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException,
			DeviceExecutionException {
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		// SUCCESS is set only when doExecute returns without throwing.
		try
		{
			doExecute(device, context);
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		}catch(Throwable f)
		{
			// Catching Throwable also catches InterruptedException, so the thread's interrupt flag
			// is set again before the failure is reported as OPEN_BROWSER_FAILED with the thrown
			// message.
			if (f instanceof InterruptedException)
			{
				Thread.currentThread().interrupt();
			}
			qtpExecutionResult = new QTPExecutionResult();
			qtpExecutionResult.setResult(QTP_RETURN_CODE.OPEN_BROWSER_FAILED);
			String s = QTP_RETURN_CODE.OPEN_BROWSER_FAILED.formatMessage( f.getMessage());
			qtpExecutionResult.setResultString(s);
		}
		return qtpExecutionResult;
	}

	
	protected void doExecute(Device device, IScriptContext context) throws Exception {
		BrowserOpen  theCommand =  new BrowserOpen (null, false);
    	StringBuilder errorMessageOut = new StringBuilder();
    	theCommand.setURL(incomingDataNode.getString("URL"));
 		boolean shouldCloseAllBrowserSessions = incomingDataNode.getBool("CloseAllBrowserSessions");
 		boolean shouldClearCache = incomingDataNode.getBool("ClearCache");
 		
 		// The device ID is turned into a string for URL preparation, which also receives the
 		// command's web-agent setting and the script context.
 		String  url = ScriptInterpreterHelper.prepareOpenBrowserUrl(theCommand.getURL(), device.getID()+"", theCommand.getOpenWithWebAgent(),context);
         
        DeviceModel dm = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device.getDataObject().getJumperPosition());
        // The first attempt runs the open-browser subscript with both flags; the agent path below
        // runs only if it returns false.
        if(!SubscriptSupport.runOpenBrowser(dm.getDeviceIF(), url, shouldClearCache, shouldCloseAllBrowserSessions, errorMessageOut))
        {
            Log.debug2("interpretBrowserOpen", "Error running open browser as subscript: " + errorMessageOut.toString());

            // Failed to open browser via sub-script, fall back to the agent
            Log.debug2("interpretBrowserOpen", "Will now try running with agent.");
            // A fresh buffer means an open-URL error carries only the agent's message, not the
            // subscript's.
            errorMessageOut = new StringBuilder(1000);
            DeviceCommandList deviceCommandList = device.getCommandList();

            // The agent path runs in order: close sessions, clear cache, then open the URL. The
            // first step that fails throws and stops the rest.
            if (shouldCloseAllBrowserSessions)
            {
            	StringBuilder closeBrowserStringBuilder = new StringBuilder();
                if (!deviceCommandList.killBrowserWait(closeBrowserStringBuilder))
                {
            		throw new Exception("Error closing all browser sessions" );
                }
            }
            if (shouldClearCache)
            {
            	StringBuilder clearCacheStringBuilder = new StringBuilder();
                if (!deviceCommandList.clearCacheWait(clearCacheStringBuilder))
                {
            		throw new Exception("Error clearing browser cache");
                }
            }

            if (!deviceCommandList.openUrlWait(url, errorMessageOut)) 
            {
            	throw new Exception("Error opening URL" + errorMessageOut.toString());
            }
        }
	}	
}
