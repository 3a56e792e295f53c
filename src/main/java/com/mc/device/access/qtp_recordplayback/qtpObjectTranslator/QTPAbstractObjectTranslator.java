package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.script.IScriptContext;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

import java.util.HashMap;

/**
 * Base of the translators of commands on an on-screen object of the device (the QTP "KDAObject"
 * object, a child of the device): touch, enter text, pick, extract text, wait. The object is found
 * on the device by its layout ID or description; the command's own values are the method's
 * arguments.
 */
public abstract class QTPAbstractObjectTranslator extends QTPDevice implements IQTPExecutor
{
	public static final String QTP_OBJECT_TYPE = "KDAObject";
	public static final String DA_OBJECT_TYPE = "command";

	{
		// data node key -> QTP property name of the object; each translator gets its own copy,
		// which a subclass may change when it is made
		propertyMap.put("DeviceObjectId", "DeviceObjectID");
		propertyMap.put("DeviceXMLString", "DeviceXMLString");
		propertyMap.put("UseDescription", "UseDescription");
		propertyMap.put("ScrollDirection", "ScrollDirection");
		propertyMap.put("ScrollSize", "ScrollSize");
		propertyMap.put("TextToClick", "TextToClick");
		propertyMap.put("TextIndex", "TextIndex");
		propertyMap.put("ClearTextFirst", "ClearTextFirst");
		propertyMap.put("ClickToFocus", "ClickToFocus");
		propertyMap.put("isPasswordField", "IsPasswordField");
		propertyMap.put("ClearSecureField", "ClearSecureField");
		propertyMap.put("KDAObjectID", "KDAObjectID");
		for (String key : propertyMap.keySet())
		{
			reversePropertyMap.put(propertyMap.get(key).toLowerCase(), key);
		}
	}

	public QTPAbstractObjectTranslator()
	{
	}

	public QTPAbstractObjectTranslator(int mcd, String deviceName, DataNode node)
	{
		super(mcd, deviceName, node);
	}

	/** @return the command name of the method, e.g. "ObjectTouch". */
	public abstract String commandName();

	/** @return the name of the data node the object is read into. */
	public abstract String getQtpDaObjectName();

	/** Runs the command on the device; an exception becomes an ERROR_OCCURRED result. */
	protected abstract QTPExecutionResult handleExecute(Device device) throws Exception;

	@Override
	public String getQTPObjectType()
	{
		return QTP_OBJECT_TYPE;
	}

	@Override
	public HashMap<String, String> getObjectNames()
	{
		return objectNameMap;
	}

	@Override
	public boolean isSupportedCommand(String command)
	{
		return commandName().equals(command);
	}

	/**
	 * Reads the object description into the data node, and the object ID from it, when it holds an
	 * object of this translator's type.
	 *
	 * @return the parsed XML, or null when it can't be read
	 */
	@Override
	protected DataNode createDataNode(String objectDetails)
	{
		DataNode node = parseXML(objectDetails);
		if (node != null && getObjectType(getQTPObjectType()))
		{
			incomingDataNode = new QTPDAHelper().invoke(reversePropertyMap, getQtpDaObjectName(), nodeList, DA_OBJECT_TYPE);
			objectID = incomingDataNode.get(QTPXmlHelper.OBJECT_ID);
		}
		return node;
	}

	/** Reads the object, then the method's arguments both into the data node and the command node. */
	@Override
	public void convertToDataNode(String objectDetails, String commandDetails)
	{
		DataNode node = createDataNode(objectDetails);
		if (node == null)
		{
			return;
		}
		new QTPDAHelper().invoke(reversePropertyMap, commandDetails, DA_OBJECT_TYPE, commandName(), incomingDataNode);
		parseXML(commandDetails);
		commandNode = parseCommand(commandDetails, commandMap);
	}

	/** Writes the object inside the device object. */
	@Override
	public String convertToQTP(String objectName, boolean addParent)
	{
		setupXML(addParent);
		generateObjectID();
		return new QTPXmlHelper(propertyMap, getQTPObjectType(), objectName, document, parentElement,
				parameterOnlyPropertiesSet).invoke(incomingDataNode);
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
	{
		try
		{
			return handleExecute(device);
		}
		catch (Exception e)
		{
			Log.error(e);
			QTPExecutionResult result = new QTPExecutionResult();
			result.setResult(QTP_RETURN_CODE.ERROR_OCCURRED, e);
			return result;
		}
	}
}
