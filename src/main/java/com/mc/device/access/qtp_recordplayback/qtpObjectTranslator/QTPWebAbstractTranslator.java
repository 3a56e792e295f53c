package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.webtest.WebTestNotSupportedException;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.webtest.operation.Operation;
import com.mc.webtest.operation.OperationStatusEnum;

import java.util.LinkedHashMap;

/**
 * Base class for the lowest order QTP web page elements. 
 */
public abstract class QTPWebAbstractTranslator extends QTPWebPageCommandTranslator
{

	public static final String DA_OBJECT_TYPE = "command";

	protected QTPExecutionResult m_qtpExecutionResult;

	protected boolean m_isWaiting;
	private Thread m_thread;

	public QTPWebAbstractTranslator()
	{
	}

	public QTPWebAbstractTranslator(int mcd, String deviceName, DataNode incomingDataNode)
	{
		super(mcd, deviceName, incomingDataNode);
	}

	/**
	 * Keys are QTP property names and values are data node names. This static map is shared by
	 * every subclass.
	 */
	protected static LinkedHashMap<String, String> propertyMap = new LinkedHashMap<String, String>();

	/**
	 * Maps lower-cased data node property names back to the QTP property names.
	 */
	protected static LinkedHashMap<String, String> reversePropertyMap = new LinkedHashMap<String, String>();

	static
	{
		propertyMap.put("SelectedPage", "SelectedPage");

		propertyMap.put("attribute_name", "attribute_name");
		propertyMap.put("attribute_id", "elementid");
		propertyMap.put("tag", "tag");

		propertyMap.put("innerHTML", "innerHTML");
		propertyMap.put("innerText", "innerText");
		propertyMap.put("TextContent", "TextContent");
		propertyMap.put("DomID", "DomID");

		propertyMap.put("SelectElementBy", "SelectElementBy");

		propertyMap.put("IsTypeCustom", "IsTypeCustom");
		propertyMap.put("TypeValue", "TypeValue");
		propertyMap.put("XPathReceived", "XPath");
		propertyMap.put("IsAttributeSelected", "IsAttributeSelected");
		propertyMap.put("SelectedAttribute", "SelectedAttribute");
		propertyMap.put("IsAttributeValueCustom", "IsAttributeValueCustom");
		propertyMap.put("AttributeValue", "AttributeValue");
		propertyMap.put("IsIndexSelected", "IsIndexSelected");
		propertyMap.put("IndexValue", "IndexValue");
		propertyMap.put("IsContainsSelected", "IsContainsSelected");
		propertyMap.put("ContainsValue", "SearchByText");
		propertyMap.put("Timeout", "TimeOut");

		// for all children of KDAObject
		propertyMap.put("KDAObjectID", "KDAObjectID");

		// The reverse map is built once from the entries above, so later additions to propertyMap
		// are not reflected. "XPath" becomes "xpath" and maps to "XPathReceived". Values that
		// collide when lower-cased keep the last key.
		for (String key : propertyMap.keySet())
		{
			String value = propertyMap.get(key);
			reversePropertyMap.put(value.toLowerCase(), key);
		}
	}

	protected String daObjectType()
	{
		return DA_OBJECT_TYPE;
	}

	protected abstract String commandName();

	/**
	 * Gets ther proprietary data node from the QTP format commmand and object details.
	 */
	@Override
	public void convertToDataNode(String objectDetails, String commandDetails)
	{
		// createDataNode must run first: it fills incomingDataNode, into which the command details
		// are then merged.
		DataNode dataNode = this.createDataNode(objectDetails);
		if (dataNode != null)
		{
			if (getObjectType(getQTPObjectType()))
			{
				new QTPDAHelper().invoke(reversePropertyMap, commandDetails, daObjectType(), commandName(), incomingDataNode);
				parseXML(commandDetails);
				commandNode = parseCommand(commandDetails, commandMap);
			}
		}
	}

	/**
	 * Translates from QTP properties to proprietaryXML format.
	 */
	@Override
	protected DataNode createDataNode(String objectDetails)
	{
		DataNode root = parseXML(objectDetails);
		if (root != null)
		{
			if (getObjectType(getQTPObjectType()))
			{

				incomingDataNode = new QTPDAHelper().invoke(reversePropertyMap, commandName(), nodeList,
				        daObjectType());
				// objectID comes from the translated node, so it is set only when the object type
				// matched.
				objectID = incomingDataNode.get("KDAObjectID");
			}
		}
		return root;
	}
	
	/**
	 * Translates QTP properties to proprietary XML format. 
	 */
	@Override
	public void convertToDataNode(String objectDetails)
	{
		this.createDataNode(objectDetails);
	}

	/**
	 * Translates to QTP-like properties from proprietary XML format. 
	 */
	@Override
	public String convertToQTP(String qtpWaitImageObjectName, boolean addParentProperty)
	{
		// The parent page is always written as "DAWebPage"; the supplied name applies to the
		// element itself.
		super.convertToQTP("DAWebPage", addParentProperty);
		String result = new QTPXmlHelper(propertyMap, getQTPObjectType(), qtpWaitImageObjectName, document, parentElement, parameterOnlyPropertiesSet)
		        .invoke(incomingDataNode);
		return result;
	}

	/**
	 *  Returns true if this class supports executing the command
	 */
	@Override
	public boolean isSupportedCommand(String command)
	{
		return commandParameterMap.containsKey(command);
	}

	/**
	 * Returns  the native method parameters for executing the command.
	 */
	@Override
	public String getMethodParameters(String commandName)
	{
		if (isSupportedCommand(commandName))
		{
			return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName,
			        commandParameterMap.get(commandName), propertyMap);
		}
		// Unsupported commands yield null rather than an empty parameter string.
		return null;
	}

	/**
	 * Passes the Operation object to the device and records the result of the operation.
	 * @param operation operation is the encapsulation of the NodeSelector,NodeFilters ,NodeAction, and timeout for performing the operation.
	 * @param device device 
	 */
	protected void processOperation(Operation operation, Device device)
	{
		// Each operation replaces the previous result object.
		m_qtpExecutionResult = new QTPExecutionResult();

		try
		{
			// Only WebTestNotSupportedException is turned into a result; other exceptions
			// propagate.
			device.performOperation(operation, null);
			operationComplete(operation);
		}
		catch (WebTestNotSupportedException e)
		{
			operationExceptionOccurred(e);
		}

	}

	/**
	 * Determine from the status of the operation whether the observed results are as expected.
	 * @param operation
	 */
	public void operationComplete(Operation operation)
	{
		if (operation.getStatus().equals(OperationStatusEnum.SUCCESS))
		{
			m_qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		}
		else if (operation.getStatus().equals(OperationStatusEnum.TIMEOUT))
		{
			m_qtpExecutionResult.setResult(QTP_RETURN_CODE.TIMEOUT);
		}
		else
		{
			// Any status other than SUCCESS or TIMEOUT is reported as an error carrying the status
			// text.
			m_qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED, operation.getStatus().toString());
		}
	}

	/** 
	 * Relay the exception message to the observed results
	 * @param e
	 */
	public void operationExceptionOccurred(Exception e)
	{
		m_qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED, e.getMessage());
	}

	/**
	 * Returns timeout in milliseconds. 
	 * @return
	 */
	protected int getTimeout()
	{
		// TimeOut is in seconds, so 30 gives 30000 ms. This relies on commandNode having been set
		// by convertToDataNode.
		int timeOut = commandNode.getInt("TimeOut") * 1000;
		return timeOut;
	}

}
