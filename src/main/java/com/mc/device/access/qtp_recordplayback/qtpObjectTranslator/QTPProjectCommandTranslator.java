/*
 * Turns project XML into DataNodes and builds project XML back from a DataNode. parseXML parses a
 * string, keeps its Property and Element node lists in fields, and continues only if some Element
 * has a Type of KDAProject, then records element names in objectNameMap and copies ProjectName and
 * ProjectID into projectNode. createDataNode then passes the Property list to QTPDAHelper to build
 * incomingDataNode. In the other direction, convertToQTP has setupXML build an Element with two
 * Property children from incomingDataNode and lets QTPXmlHelper serialise it. getObjectType and
 * parseAllObjectNames read the node-list fields left by the most recent parse, and parseCommand
 * overwrites them, so call order on one instance matters.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QTPProjectCommandTranslator implements IQTPXMLTranslator {
	public static final String QTP_PROJECT_OBJECT_TYPE = "KDAProject";
	public static final String QTP_PROJECT_OBJECT_NAME = "DAProject";
	public static final String DA_OBJECT_TYPE = "command";

	/**
	 * Identity map of the two project properties; the static block below derives a reverse map
	 * keyed by the lower-cased name, so "projectname" maps to "ProjectName".
	 */
	private static LinkedHashMap<String, String> propertyMap = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> reversePropertyMap = new LinkedHashMap<String, String>();
	public static HashMap<String, CommandParameters[]> commandParameterMap = new HashMap<String, CommandParameters[]>();
	public static final String PROJECT_NAME = "ProjectName";
	public static final String PROJECT_ID = "ProjectID";

	private int mcdid;
	private String deviceName;
	protected Element parentElement;
	protected Document document;

	protected NodeList nodeList = null;// this is the object values.
	protected NodeList objectList = null;// this is the object type.
	protected DataNode projectNode;
	/**
	 * Starts as an empty command node and is replaced by the three-argument constructor or by
	 * createDataNode.
	 */
	protected DataNode incomingDataNode = new DataNode(DA_OBJECT_TYPE);
	protected DataNode commandNode = new DataNode(DA_OBJECT_TYPE);
	protected HashMap<String, String> objectNameMap = new HashMap<String, String>();
	protected String objectID;

	static {
		propertyMap.put(PROJECT_NAME, PROJECT_NAME);
		propertyMap.put(PROJECT_ID, PROJECT_ID);
		for (String key : propertyMap.keySet()) {
			String value = propertyMap.get(key);
			reversePropertyMap.put(value.toLowerCase(), key);
		}
	}

	public QTPProjectCommandTranslator() {
	}

	public QTPProjectCommandTranslator(int mcd, String deviceName, DataNode incomingDataNode) {
		mcdid = mcd;
		this.deviceName = deviceName;
		this.incomingDataNode = incomingDataNode;
	}

	@Override
	public String getQTPObjectType() {
		return QTP_PROJECT_OBJECT_TYPE;
	}

	@Override
	public boolean isSupportedCommand(String command) {
		// No command name is reported as supported.
		return false;
	}

	public DataNode getProjectNode() {
		return projectNode;
	}

	@Override
	public void convertToDataNode(String projectObjectDetails, String commandDetails) {
		// The local node only signals that parsing succeeded; the helper receives the field, which
		// createDataNode has just replaced with the helper-built node.
		DataNode incomingDataNode = createDataNode(projectObjectDetails);
		if (incomingDataNode != null && getObjectType(QTP_PROJECT_OBJECT_TYPE)) {
			QTPDAHelper helper = new QTPDAHelper();
			helper.invoke(reversePropertyMap, commandDetails, QTP_PROJECT_OBJECT_TYPE, QTP_PROJECT_OBJECT_NAME,
					this.incomingDataNode);
		}
	}

	protected DataNode createDataNode(String details) {
		// parseXML returns null when the string does not parse or holds no KDAProject element, and
		// then the field is left unchanged.
		DataNode incomingDataNode = parseXML(details);
		if (incomingDataNode != null && getObjectType(QTP_PROJECT_OBJECT_TYPE)) {
			QTPDAHelper helper = new QTPDAHelper();
			this.incomingDataNode = helper.invoke(reversePropertyMap, QTP_PROJECT_OBJECT_NAME, nodeList, QTP_PROJECT_OBJECT_TYPE);
			// The object ID comes from the KDAObjectID entry of the node the helper built.
			objectID = this.incomingDataNode.get("KDAObjectID");
		}
		// The value returned is projectNode from parseXML, not the helper-built node stored in the
		// field.
		return incomingDataNode;
	}

	/**
	 * The parameter is compared with each Element's Type attribute, and both the attribute name
	 * and value match ignoring case, so type="kdaproject" matches KDAProject. The break leaves
	 * only the attribute loop, but found stays true, so any matching Element is enough.
	 */
	protected boolean getObjectType(String objectID) {
		boolean found = false;
		if (objectList != null) {
			for (int i = 0; i < objectList.getLength(); i++) {
				Node node = objectList.item(i);
				NamedNodeMap map = node.getAttributes();
				for (int ii = 0; ii < map.getLength(); ii++) {
					Node item = map.item(ii);
					String attributeName = item.getNodeName();
					String attributeValue = item.getNodeValue();

					if (attributeName.equalsIgnoreCase("Type") && attributeValue.equalsIgnoreCase(objectID)) {
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}

	@Override
	public void convertToDataNode(String incomingStr) {
		createDataNode(incomingStr);
	}

	@Override
	public DataNode getDataNode() {
		return incomingDataNode;
	}

	@Override
	public String getMethodParameters(String commandName) {
		return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName, commandParameterMap.get(commandName), propertyMap);
	}

	/**
	 * Builds a new document whose root is an Element named after ProjectName and typed KDAProject,
	 * with Property children for ProjectName and ProjectID taken from incomingDataNode. If the
	 * parser cannot be configured, the previous document and parentElement stay in place.
	 */
	protected void setupXML(boolean parentOnly) {
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			/* root elements */

			document = docBuilder.newDocument();
			document.setXmlStandalone(true);
			parentElement = document.createElement("Element");
			parentElement.setAttribute("name", incomingDataNode.get(PROJECT_NAME));
			parentElement.setAttribute("type", QTP_PROJECT_OBJECT_TYPE);
			Element prop = document.createElement("Property");
			prop.setAttribute("name", PROJECT_NAME);
			prop.setAttribute("value", incomingDataNode.get(PROJECT_NAME));
			parentElement.appendChild(prop);
			prop = document.createElement("Property");
			prop.setAttribute("name", PROJECT_ID);
			prop.setAttribute("value", incomingDataNode.get(PROJECT_ID));
			parentElement.appendChild(prop);
			document.appendChild(parentElement);
		} catch (FactoryConfigurationError factoryError) {
		} catch (ParserConfigurationException pce) {
			Log.error(pce);
		}
	}

	public DataNode parseXML(String xmlString) {
		try {
			/* root elements */
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A DOCTYPE in the input makes the parse throw a SAXException, which returns null
			// below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(xmlString.getBytes("utf-8")));

			// Both lists are kept in fields because getObjectType and parseAllObjectNames read
			// them after this point.
			nodeList = document.getElementsByTagName("Property");
			// will get the object type information.
			objectList = document.getElementsByTagName("Element");
			/*
			 * only project elements are handled; copy the project properties
			 * into the project node.
			 */
			if (!getObjectType(QTP_PROJECT_OBJECT_TYPE))
				return null;

			// KDAProject is mapped to an empty name first; parseAllObjectNames overwrites it when
			// that Element carries a name attribute.
			objectNameMap.put(QTP_PROJECT_OBJECT_TYPE, "");
			parseAllObjectNames();

			projectNode = new DataNode(DA_OBJECT_TYPE, QTP_PROJECT_OBJECT_NAME);
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				NamedNodeMap map = node.getAttributes();
				// Attributes are read by position, with item 0 taken as the property name and item
				// 1 as its value, so <Property name="ProjectID" value="7"/> stores ProjectID=7.
				// Other property names are skipped, and the name match ignores case.
				if (map.getLength() >= 2) {
					String attributeName = map.item(0).getNodeValue();
					String attributeValue = map.item(1).getNodeValue();

					if (attributeName.equalsIgnoreCase(PROJECT_NAME)) {
						projectNode.put(PROJECT_NAME, attributeValue);
					}

					if (attributeName.equalsIgnoreCase(PROJECT_ID)) {
						projectNode.put(PROJECT_ID, attributeValue);
					}
				}
			}
		} catch (FactoryConfigurationError factoryError) {
			// Every parse failure returns null, but the node-list fields may already hold results
			// from this call.
			factoryError.printStackTrace();
			return null;
		} catch (ParserConfigurationException pce) {
			Log.error(pce);
			return null;
		} catch (SAXException se) {
			Log.error(se);
			return null;
		} catch (IOException e) {
			Log.error(e);
			return null;
		}

		return projectNode;
	}

	/**
	 * Maps each Element's type to its name, matching attribute names ignoring case; elements
	 * without a type are skipped, a missing name gives "", and a later element of the same type
	 * overwrites an earlier one.
	 */
	protected void parseAllObjectNames() {
		for (int i = 0; i < objectList.getLength(); i++) {
			Node node = objectList.item(i);
			String objectType = null;
			String objectName = "";
			NamedNodeMap map = node.getAttributes();
			for (int ii = 0; ii < map.getLength(); ii++) {
				Node item = map.item(ii);
				String attributeName = item.getNodeName();
				String attributeValue = item.getNodeValue();

				if (attributeName.equalsIgnoreCase("type")) {
					objectType = attributeValue;
				}

				if (attributeName.equalsIgnoreCase("name")) {
					objectName = attributeValue;
				}
			}
			if (objectName != null && objectType != null) {
				objectNameMap.put(objectType, objectName);
			}
		}
	}

	public DataNode parseCommand(String xmlString, String[] commandParameterList) {
		DataNode incomingDataNode = new DataNode(DA_OBJECT_TYPE);
		try {
			/* root elements */
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(xmlString.getBytes("utf-8")));

			// Overwrites the fields set by parseXML, so getObjectType now searches command
			// elements.
			nodeList = document.getElementsByTagName("parameter");
			objectList = document.getElementsByTagName("command");
			for (int i = 0; i < objectList.getLength(); i++) {
				Node node = objectList.item(i);
				NamedNodeMap map = node.getAttributes();
				for (int ii = 0; ii < map.getLength(); ii++) {
					Node item = map.item(ii);
					String attributeName = item.getNodeName();
					String attributeValue = item.getNodeValue();

					if (attributeName.equalsIgnoreCase("name")) {
						incomingDataNode.setName(attributeValue);
						break;
					}
				}
			}

			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				NamedNodeMap map = node.getAttributes();
				String paramName = null;
				String paramValue = null;
				for (int ii = 0; ii < map.getLength(); ii++) {
					Node item = map.item(ii);
					String attributeName = item.getNodeName();
					String attributeValue = item.getNodeValue();

					if (attributeName.equalsIgnoreCase("name")) {
						for (int iii = 0; iii < commandParameterList.length; iii++) {
							String param = commandParameterList[iii];
							if (param.equalsIgnoreCase(attributeValue)) {
								paramName = attributeValue;
								break;
							}
						}
					}
					if (attributeName.equalsIgnoreCase("value")) {
						paramName = paramName != null ? paramName : "value";
						paramValue = attributeValue;
					}
				}
				if (paramName != null && paramValue != null)
					incomingDataNode.put(paramName, paramValue);
			}

		} catch (FactoryConfigurationError factoryError) {
			factoryError.printStackTrace();
		} catch (ParserConfigurationException pce) {
			Log.error(pce);
		} catch (SAXException se) {
			Log.error(se);
		} catch (IOException e) {
			Log.error(e);
		}

		return incomingDataNode;
	}

	@Override
	public String convertToQTP(String fileName, boolean parentOnly) {
		// The document is rebuilt from the current incomingDataNode on every call before
		// QTPXmlHelper serialises it.
		setupXML(true);
		return new QTPXmlHelper(propertyMap, QTP_PROJECT_OBJECT_TYPE, deviceName, document, parentElement, null).invoke(incomingDataNode);
	}

	@Override
	public int getDeviceID() {
		// Always returns device ID 0.
		return 0;
	}

	@Override
	public String getObjectID() {
		String objectID;
		// A null node gives "" instead of failing.
		if (incomingDataNode == null)
			objectID = "";
		else
			objectID = incomingDataNode.get("KDAObjectID");
		return objectID;
	}

	@Override
	public HashMap<String, String> getObjectNames() {
		return objectNameMap;
	}

	@Override
	public void setObjectID(String id) {
	}

	/**
	 * No device action is taken here; each call reports SUCCESS.
	 */
	public QTPExecutionResult execute(Device device, IScriptContext context) throws ScriptFailureException, InterruptedException, DeviceExecutionException {
		QTPExecutionResult rtnResult = null;
		rtnResult = new QTPExecutionResult();
		rtnResult.setResult(QTP_RETURN_CODE.SUCCESS);
		return rtnResult;
	}

	@Override
	public boolean isLockDeviceForRun() {
		// Reports that the device should be locked for the run.
		return true;
	}

}
