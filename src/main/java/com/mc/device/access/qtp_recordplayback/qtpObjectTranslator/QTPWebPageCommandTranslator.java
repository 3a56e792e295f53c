package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.common.DataNode;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.w3c.dom.Element;

/**
 * Base of the web translators: the QTP "KDAWebPage" object, child of the device, that holds the
 * web elements and links of a page, and the methods that can be called on them.
 */
public abstract class QTPWebPageCommandTranslator extends QTPDevice implements IQTPExecutor
{
	public static final String QTP_WEB_PAGE_OBJECT_TYPE = "KDAWebPage";

	/** The methods of web objects and their arguments, in argument order. */
	protected static LinkedHashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();
	/** Data node key to argument name, for reading web method calls. */
	protected static HashMap<String, String> commandMap = new LinkedHashMap<String, String>();

	static
	{
		commandParameterMap.put("Set", new CommandParameters[] { new CommandParameters("Value", "String"),
				new CommandParameters("TimeOut", "Integer") });
		commandParameterMap.put("Click", new CommandParameters[] { new CommandParameters("TimeOut", "Integer") });
		commandParameterMap.put("Checked", new CommandParameters[] { new CommandParameters("TimeOut", "Integer") });
		commandParameterMap.put("Unchecked", new CommandParameters[] { new CommandParameters("TimeOut", "Integer") });
		commandParameterMap.put("KDAExists", new CommandParameters[] { new CommandParameters("TimeOut", "Integer") });

		commandMap.put("Value", "Value");
		commandMap.put("TimeOut", "TimeOut");
	}

	public QTPWebPageCommandTranslator()
	{
	}

	public QTPWebPageCommandTranslator(int mcd, String deviceName, DataNode incomingDataNode)
	{
		super(mcd, deviceName, incomingDataNode);
	}

	@Override
	public String getQTPObjectType()
	{
		return QTP_WEB_PAGE_OBJECT_TYPE;
	}

	@Override
	public boolean isSupportedCommand(String command)
	{
		return commandParameterMap.containsKey(command);
	}

	@Override
	public void convertToDataNode(String objectDetails)
	{
		createDataNode(objectDetails);
	}

	/** Reads the object and the method call; the call's arguments become the command node. */
	@Override
	public void convertToDataNode(String objectDetails, String commandDetails)
	{
		if (createDataNode(objectDetails) != null)
		{
			commandNode = parseCommand(commandDetails, commandMap);
		}
	}

	@Override
	protected DataNode createDataNode(String objectDetails)
	{
		return parseXML(objectDetails);
	}

	/**
	 * Writes the web page object (inside the device when addParent is set); the objects written
	 * after it go inside the page.
	 *
	 * @param pageName name of the page object
	 */
	@Override
	public String convertToQTP(String pageName, boolean addParent)
	{
		setupXML(addParent);
		if (document == null)
		{
			return null;
		}
		Element page = QTPXmlHelper.createElement(document, pageName, QTP_WEB_PAGE_OBJECT_TYPE);
		if (parentElement != null)
		{
			parentElement.appendChild(page);
		}
		else
		{
			document.appendChild(page);
		}
		parentElement = page;
		return QTPXmlHelper.toXML(document);
	}
}
