/*
 * Plays back a touch at x,y coordinates by reusing SendKeysCommandTranslator's execute path.
 * convertToDataNode stores the parsed x, y and HoldTime in commandNode, and modifySendKeysElement
 * later reads them from there, so it must run before execute. The touch becomes a SendKeys element
 * whose key string encodes the point, and getKeyNode forces NUMERIC mode. Its own static maps hide
 * the parent's, so isSupportedCommand accepts only "SendTouch".
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.helper.KeyMode;
import com.mc.common.DataNode;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.SendKeys;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class TouchCommandTranslator extends SendKeysCommandTranslator implements IQTPXMLTranslator, IQTPExecutor
{
	
	public static final String DA_OBJECT_NAME="SendTouch";
	public static final String DA_OBJECT_TYPE="command";
	
	/**
	 * Hides the parent's map of the same name; x, y and HoldTime each map to themselves.
	 */
	private static HashMap<String, String> propertyMap = new HashMap<String, String>();
	private static LinkedHashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();
	
	static
	{
		propertyMap.put("x", "x"); 
		propertyMap.put("y","y");
		propertyMap.put("HoldTime","HoldTime");
	
		CommandParameters[] parameters = { new CommandParameters("x","Integer"), new CommandParameters("y","Integer") ,new CommandParameters("HoldTime","Integer")};
		commandParameterMap.put(DA_OBJECT_NAME, parameters);
	}
	
	
	public TouchCommandTranslator(int mcd, String deviceName,	DataNode incomingDataNode)
	{
		super(mcd,deviceName,incomingDataNode);
	}
	
	public boolean isSupportedCommand(String commandName)
	{
		return commandParameterMap.containsKey(commandName);
	}

	public boolean isLockDeviceForRun() {
		return true;
	}

	
	public String getMethodParameters(String methodName)
	{
		return QTPXmlHelper.getCommandLineParameters(incomingDataNode,methodName,commandParameterMap.get(methodName),propertyMap);
	}
	
	public TouchCommandTranslator()
	{
		super();
	}

	public void convertToDataNode(String objectXml, String methodXml)
	{
		super.parseXML(objectXml);
		// The parsed command goes to commandNode, not incomingDataNode, which keeps the node given
		// to the constructor.
		commandNode =  super.parseCommand(methodXml, propertyMap);
	
	}
	
	// A touch is sent as a SendKeys element with a "[Touch(x,y)]" key string
	protected SendKeys modifySendKeysElement()  {
		// For example, x=120 and y=45 give the key string "[Touch(120,45)]".
		String vString = "[Touch(" + commandNode.getInt("x") + "," + commandNode.getInt("y") + ")]";
		DataNode dataNode = getDataNode();
		// Renames the stored node itself, since getDataNode returns incomingDataNode, so that
		// elementFactory builds a SendKeys element.
		dataNode.setName(SendKeysCommandTranslator.DA_OBJECT_NAME);
		SendKeys sendKeys = (SendKeys) ElementInstance.elementFactory(dataNode,true);
		sendKeys.setVkeyString(vString);
		// HoldTime comes from the parsed command; delay time stays whatever the data node held.
		sendKeys.setHoldTime(commandNode.getInt("HoldTime"));
		return sendKeys;
	}

	protected String getKeyNode(SendKeys sendKeys) {
		return KeyMode.NUMERIC.toString();
	}
	
}
