package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.common.DataNode;
import com.mc.common.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the translators of commands run on a device (the QTP "KDADevice" object and the objects
 * inside it). Holds the parsed QTP XML, the data node and the object ID, and does the work shared
 * by all of them: reading an object description and a method call, and writing the device object
 * that the other objects are written inside.
 * <p>
 * A device command (SendKeys, Lock, LaunchApplication, ...) is a method of the device object
 * itself, so its object description is the device alone.
 */
public class QTPDevice implements IQTPXMLTranslator
{
	public static final String QTP_DEVICE_OBJECT_TYPE = "KDADevice";
	/** Property of the device object holding the device ID. */
	public static final String MCD_PROPERTY = "MCD";

	/**
	 * Method arguments of the device commands, by command name; the array order is the argument
	 * order. Shared by the translators that don't declare their own.
	 */
	protected static HashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();
	/** Data node key to argument name, for reading method calls; shared by the object translators. */
	protected static HashMap<String, String> commandMap = new LinkedHashMap<String, String>();

	/** Data node key to QTP property name. */
	protected HashMap<String, String> propertyMap = new LinkedHashMap<String, String>();
	/** Lower-cased QTP property name to data node key. */
	protected HashMap<String, String> reversePropertyMap = new LinkedHashMap<String, String>();
	/** Keys written only as method arguments, never as object properties. */
	protected Set<String> parameterOnlyPropertiesSet = new HashSet<String>();
	/** QTP object names of the last object description read, by object type. */
	protected HashMap<String, String> objectNameMap = new HashMap<String, String>();

	protected DataNode incomingDataNode = new DataNode("command");
	/** The last method call read: named after the command, holding its arguments. */
	protected DataNode commandNode = new DataNode("command");
	protected String objectID;

	/** Property tags of the last XML read. */
	protected NodeList nodeList;
	/** Element tags (objects) of the last XML read. */
	protected NodeList objectList;
	/** The document being written by convertToQTP. */
	protected Document document;
	/** The element new objects are written inside. */
	protected Element parentElement;

	private int m_deviceID;
	private String m_deviceName;

	public QTPDevice()
	{
	}

	public QTPDevice(int mcd, String deviceName)
	{
		m_deviceID = mcd;
		m_deviceName = deviceName;
	}

	public QTPDevice(int mcd, String deviceName, DataNode node)
	{
		this(mcd, deviceName);
		if (node != null)
		{
			incomingDataNode = node;
		}
	}

	/**
	 * Makes the translator of a recorded command from its data node, chosen by the node's name
	 * (the element it was written from).
	 *
	 * @return the translator, or null for a command no translator handles
	 */
	public static IQTPXMLTranslator qtpXMLTranslatorFactory(int mcd, String deviceName, DataNode node)
	{
		String name = node == null ? null : node.getName();
		if (name == null)
		{
			return null;
		}
		switch (name)
		{
			case "SendKeys":
				return new SendKeysCommandTranslator(mcd, deviceName, node);
			case "SendTouch":
				return new TouchCommandTranslator(mcd, deviceName, node);
			case "Swipe":
				return new Gesture(mcd, deviceName, node);
			case "HelperWaitImage":
				return new WaitImage(mcd, deviceName, node);
			case "HelperWaitText":
				return new WaitText(mcd, deviceName, node);
			case "ExtractText":
				return new QTPExtractTextCommandTranslator(mcd, deviceName, node);
			case "AdvancedFindAndTouch":
				if (isTextFind(node))
				{
					return new FindAndTouchTextTranslator(mcd, deviceName, node);
				}
				return new FindAndTouchImageTranslator(mcd, deviceName, node);
			case "WebClick":
				return new QTPWebLink(mcd, deviceName, node);
			case "WebElement":
				return new QTPWebElementTranslator(mcd, deviceName, node);
			case "Hardware":
				return new QTPHardwareOrientationCommandTranslator(mcd, deviceName, node);
			case "ClickText":
				return new QTPClickTextTranslator(mcd, deviceName, node);
			case "EnterText":
				return new QTPEnterTextTranslator(mcd, deviceName, node);
			case "ExtractTextObject":
				return new QTPObjectExtractTextTranslator(mcd, deviceName, node);
			case "PickData":
				return new QTPPickDataTranslator(mcd, deviceName, node);
			case "HelperWaitObject":
				return new QTPObjectWaitCommandTranslator(mcd, deviceName, node);
			case "LaunchApp":
				return new QTPLaunchAppTranslator(mcd, deviceName, node);
			case "CloseApp":
				return new QTPCloseAppTranslator(mcd, deviceName, node);
			case "BrowserOpen":
				return new QTPOpenBrowserTranslator(mcd, deviceName, node);
			case "BrowserClose":
				return new QTPCloseBrowserTranslator(mcd, deviceName, node);
			case "TakeSnapshot":
				return new QTPTakeSnapshot(mcd, deviceName, node);
			default:
				Log.error(QTPDevice.class, "No QTP translator for command " + name); // No i18n
				return null;
		}
	}

	/** @return whether a find-and-touch node finds text rather than an image. */
	private static boolean isTextFind(DataNode node)
	{
		String activeFind = node.get("ActiveFindHelper");
		if (activeFind != null)
		{
			return activeFind.equalsIgnoreCase("HelperWaitText");
		}
		return node.getChild("HelperWaitText") != null && node.getChild("HelperWaitImage") == null;
	}

	// ---- IQTPXMLTranslator

	@Override
	public String getQTPObjectType()
	{
		return QTP_DEVICE_OBJECT_TYPE;
	}

	@Override
	public boolean isSupportedCommand(String command)
	{
		return false;
	}

	@Override
	public boolean isLockDeviceForRun()
	{
		return true;
	}

	@Override
	public DataNode getDataNode()
	{
		return incomingDataNode;
	}

	@Override
	public int getDeviceID()
	{
		return m_deviceID;
	}

	public String getDeviceName()
	{
		return m_deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		m_deviceName = deviceName;
	}

	/** @return the object ID, made on the first call when none was read or set. */
	@Override
	public String getObjectID()
	{
		if (objectID == null)
		{
			generateObjectID();
		}
		return objectID;
	}

	@Override
	public void setObjectID(String id)
	{
		objectID = id;
		if (incomingDataNode != null && id != null)
		{
			incomingDataNode.put(QTPXmlHelper.OBJECT_ID, id);
		}
	}

	@Override
	public HashMap<String, String> getObjectNames()
	{
		return objectNameMap;
	}

	@Override
	public String getMethodParameters(String commandName)
	{
		return methodParameters(commandName, commandParameterMap);
	}

	/**
	 * @param parameterMap method arguments by command name, as {@link #commandParameterMap}; a
	 *            translator with a map of its own passes that one
	 * @return the method's parameter line from the data node, or null for a command not in the map
	 */
	protected String methodParameters(String commandName, Map<String, CommandParameters[]> parameterMap)
	{
		if (!parameterMap.containsKey(commandName))
		{
			return null;
		}
		return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName, parameterMap.get(commandName),
				propertyMap);
	}

	@Override
	public void convertToDataNode(String objectDetails)
	{
		createDataNode(objectDetails);
	}

	/** A device command: reads the device, then the data node is the method call's arguments. */
	@Override
	public void convertToDataNode(String objectDetails, String commandDetails)
	{
		parseXML(objectDetails);
		incomingDataNode = parseCommand(commandDetails, propertyMap);
	}

	/**
	 * Writes the device object. A device command is a method of the device, so the object name
	 * and addParent don't change the result.
	 */
	@Override
	public String convertToQTP(String objectName, boolean addParent)
	{
		setupXML(true);
		return QTPXmlHelper.toXML(document);
	}

	// ---- shared work

	/** Reads an object description; subclasses turn it into their data node. */
	protected DataNode createDataNode(String objectDetails)
	{
		return parseXML(objectDetails);
	}

	/** Makes the object ID when there is none, and puts it in the data node. */
	protected void generateObjectID()
	{
		if (objectID == null)
		{
			objectID = UUID.randomUUID().toString();
		}
		if (incomingDataNode != null)
		{
			incomingDataNode.put(QTPXmlHelper.OBJECT_ID, objectID);
		}
	}

	/**
	 * Starts a new document to write into.
	 *
	 * @param addParent whether the device object is written first, to hold the objects written
	 *            after it; otherwise they are written at the top
	 */
	protected void setupXML(boolean addParent)
	{
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.setXmlStandalone(true);
		}
		catch (ParserConfigurationException e)
		{
			Log.error(e);
			document = null;
			parentElement = null;
			return;
		}
		parentElement = null;
		if (addParent)
		{
			Element device = QTPXmlHelper.createElement(document,
					m_deviceName == null ? "Device" : m_deviceName, QTP_DEVICE_OBJECT_TYPE); // No i18n
			QTPXmlHelper.addProperty(document, device, MCD_PROPERTY, Integer.toString(m_deviceID));
			document.appendChild(device);
			parentElement = device;
		}
	}

	/**
	 * Reads QTP XML: keeps its Property tags in {@link #nodeList}, its objects in
	 * {@link #objectList}, their names in the object name map, and the device name and ID of a
	 * device object.
	 *
	 * @return the XML as a data node tree, or null when it can't be read
	 */
	public DataNode parseXML(String xml)
	{
		Document parsed = QTPDAHelper.parse(xml);
		if (parsed == null)
		{
			return null;
		}
		nodeList = parsed.getElementsByTagName(QTPXmlHelper.PROPERTY_TAG);
		objectList = parsed.getElementsByTagName(QTPXmlHelper.ELEMENT_TAG);
		for (int i = 0; i < objectList.getLength(); i++)
		{
			Element object = (Element) objectList.item(i);
			String type = attribute(object, "type");
			String name = attribute(object, "name");
			if (type == null)
			{
				continue;
			}
			objectNameMap.put(type, name == null ? "" : name);
			if (type.equalsIgnoreCase(QTP_DEVICE_OBJECT_TYPE))
			{
				m_deviceName = name;
				readDeviceID(object);
			}
		}
		return DataNode.fromElement(parsed.getDocumentElement());
	}

	private void readDeviceID(Element device)
	{
		NodeList children = device.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (QTPXmlHelper.PROPERTY_TAG.equalsIgnoreCase(child.getNodeName()))
			{
				String[] nameValue = QTPDAHelper.readNameValue(child);
				if (nameValue != null && nameValue[0].equalsIgnoreCase(MCD_PROPERTY))
				{
					try
					{
						m_deviceID = Integer.parseInt(nameValue[1].trim());
					}
					catch (NumberFormatException e)
					{
						Log.error(QTPDevice.class, "Bad device ID " + nameValue[1]); // No i18n
					}
				}
			}
		}
	}

	/** @return the value of an attribute whatever its case, or null. */
	private static String attribute(Element element, String name)
	{
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if (attributes.item(i).getNodeName().equalsIgnoreCase(name))
			{
				return attributes.item(i).getNodeValue();
			}
		}
		return null;
	}

	/** @return whether the last XML read holds an object of the type (any case). */
	protected boolean getObjectType(String objectType)
	{
		if (objectList == null || objectType == null)
		{
			return false;
		}
		for (int i = 0; i < objectList.getLength(); i++)
		{
			if (objectType.equalsIgnoreCase(attribute((Element) objectList.item(i), "type")))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads a method call into a new data node named after the command. Each argument goes under
	 * the key that {@code argumentMap} maps to its name (exact name first, then any case), else
	 * under its own name.
	 *
	 * @param argumentMap data node key to argument name; may be null
	 */
	public DataNode parseCommand(String commandXml, Map<String, String> argumentMap)
	{
		DataNode command = new DataNode("command");
		Document parsed = QTPDAHelper.parse(commandXml);
		if (parsed == null)
		{
			return command;
		}
		NodeList commands = parsed.getElementsByTagName(QTPXmlHelper.COMMAND_TAG);
		if (commands.getLength() > 0)
		{
			String name = attribute((Element) commands.item(0), "name");
			if (name != null)
			{
				command.setName(name);
			}
		}
		NodeList parameters = parsed.getElementsByTagName(QTPXmlHelper.PARAMETER_TAG);
		for (int i = 0; i < parameters.getLength(); i++)
		{
			String[] nameValue = QTPDAHelper.readNameValue(parameters.item(i));
			if (nameValue != null)
			{
				command.put(argumentKey(argumentMap, nameValue[0]), nameValue[1]);
			}
		}
		return command;
	}

	private static String argumentKey(Map<String, String> argumentMap, String argument)
	{
		if (argumentMap != null)
		{
			for (Map.Entry<String, String> entry : argumentMap.entrySet())
			{
				if (argument.equals(entry.getValue()))
				{
					return entry.getKey();
				}
			}
			for (Map.Entry<String, String> entry : argumentMap.entrySet())
			{
				if (argument.equalsIgnoreCase(entry.getValue()))
				{
					return entry.getKey();
				}
			}
		}
		return argument;
	}
}
