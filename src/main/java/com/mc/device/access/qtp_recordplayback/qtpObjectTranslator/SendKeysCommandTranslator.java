/*
 * Translates a recorded send-keys command between QTP XML and a DataNode, and plays it back on a
 * device. convertToDataNode parses the method XML into incomingDataNode, renaming properties
 * through propertyMap; getMethodParameters and execute then read that node. execute gets a
 * SendKeys element from the overridable modifySendKeysElement hook and a key mode from the
 * getKeyNode hook. It sends the key string with the hold and delay times and reports SUCCESS or
 * ERROR_OCCURRED in a QTPExecutionResult. Subclasses replace the two hooks to reuse this execute
 * path.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.helper.KeyMode;
import com.mc.api.device.helper.KeysHelper;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.SendKeys;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SendKeysCommandTranslator extends  QTPDevice implements IQTPXMLTranslator, IQTPExecutor
{
	
	public static final String DA_OBJECT_NAME="SendKeys";
	public static final String DA_OBJECT_TYPE="command";
		
	/**
	 * Static and shared by all instances; each key is the node-side name and each value the
	 * parameter-side name, e.g. "VkeyString" maps to "KeyString".
	 */
	private static HashMap<String, String> propertyMap = new HashMap<String, String>();
	/**
	 * Ordered map with the single key "SendKeys"; its parameter array is kept in the order
	 * KeyString, KeyMode, HoldTime, DelayTime.
	 */
	private static LinkedHashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();
	
	static
	{
		propertyMap.put("VkeyString", "KeyString"); 
		propertyMap.put("KeyMode","KeyMode");
		propertyMap.put("HoldTime","HoldTime");
		propertyMap.put("DelayTime","DelayTime");
		CommandParameters[] parameters = { new CommandParameters("KeyString","String"), new CommandParameters("KeyMode","String"),new CommandParameters("HoldTime","Integer"),new CommandParameters("DelayTime","Integer") };
		commandParameterMap.put(DA_OBJECT_NAME, parameters);
	}
	
	
	public SendKeysCommandTranslator(int mcd, String deviceName,	DataNode incomingDataNode)
	{
		super(mcd,deviceName);
		this.incomingDataNode = incomingDataNode;
	}
	
	public SendKeysCommandTranslator()
	{
		super();
	}
	
	public String getQTPObjectType()
	{
		return "KDADevice";
	}
	
	public void convertToDataNode(String objectXml, String methodXml)
	{
		super.parseXML(objectXml);
		// parseXML runs on the object XML first; only the result of parseCommand on the method XML
		// is kept, and it replaces incomingDataNode.
		incomingDataNode =  super.parseCommand(methodXml, propertyMap);
	
	}
	
	public boolean isSupportedCommand(String commandName)
	{
		return commandParameterMap.containsKey(commandName);
	}
	
	public DataNode getDataNode()
	{
		return incomingDataNode;
	}
	
	public String getMethodParameters(String methodName)
	{
		// For any name other than "SendKeys", commandParameterMap.get yields null and that null is
		// passed on to the helper.
		return QTPXmlHelper.getCommandLineParameters(incomingDataNode,methodName,commandParameterMap.get(methodName),propertyMap);
	}
	
	public String convertToQTP(String qtpName, boolean isDirty)
	{
		String qtpId = super.convertToQTP(qtpName, isDirty);
		return qtpId;
	}
	
	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException, DeviceExecutionException {
		SendKeys sendKeys = modifySendKeysElement();
		String keyString = null;
		// With no element or no key string, the method returns ERROR_OCCURRED without calling the
		// device.
		if (sendKeys != null && sendKeys.getVkeyString() != null) {
			keyString = sendKeys.getVkeyString();
			Log.debug2(QTPDevice.class, "Executing Send Keys", keyString);
		} else {
			Log.debug2(QTPDevice.class, "Cannot execute Send Keys", "Returning..");
			QTPExecutionResult errorResult = new QTPExecutionResult();
			errorResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED);
			return errorResult;
		}
		KeysHelper keysHelper = new KeysHelper();
		keysHelper.setHoldTime(sendKeys.getHoldTime());
		keysHelper.setDelayTime(sendKeys.getDelayTime());
		// The device call waits until the keys have been sent, so SUCCESS is set only after the
		// send returns.
		keysHelper.setWaitForCompletion(true);
		// The mode name comes from the getKeyNode hook, so a subclass can force a mode regardless
		// of what the element holds.
		KeyMode keyMode = KeyMode.fromString(getKeyNode(sendKeys));
		QTPExecutionResult qtpExecutionResult = null;
		try {
			device.sendKeys(sendKeys.getVkeyString(), keyMode, keysHelper);
			qtpExecutionResult = new QTPExecutionResult();
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		} catch (Exception e) {
			Log.error(e);
			qtpExecutionResult = new QTPExecutionResult();
			qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED, e);
		}
		return qtpExecutionResult;

	}
	protected SendKeys modifySendKeysElement()  {
		// Builds the element from the current data node; the cast requires that node to describe a
		// SendKeys element.
		return (SendKeys) ElementInstance.elementFactory(getDataNode(),true);

	}
	protected String getKeyNode(SendKeys sendKeys) {
		return sendKeys.getKeyMode();
	}
	
}
