package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.helper.TextHelper;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.util.TextUtils;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPTextExtractionOptionsPanel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.ExtractText;
import com.mc.script.commands.element.HelperWaitText;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Translates a KDAExtractText object into an ExtractText data node whose first child is the wait
 * text node built by WaitText; the QTP conversions rely on that parent and child layout.
 */
public class QTPExtractTextCommandTranslator extends WaitText {
	public static final String QTP_EXTRACT_TEXT_OBJECT_TYPE = "KDAExtractText";
	public static final String QTP_TEXT_EXTRACTION_STRING = "TextExtractionTypeString";
	public static final String QTP_GET_TEXT_METHOD = "GetText";
	public static final String QTP_EXTRACT_TEXT_OBJECT_NAME = "DAExtractText";
	public static final String DA_OBJECT_TYPE = "command";

	/**
	 * Both maps keep insertion order; the reverse map is keyed by the lower-cased DA name so it
	 * can map a lower-cased name back to its QTP property.
	 */
	private static LinkedHashMap<String, String> propertyMap = new LinkedHashMap<>();
	public static LinkedHashMap<String, String> reversePropertyMap = new LinkedHashMap<>();
	static {
		propertyMap.put(QTP_TEXT_EXTRACTION_STRING, "TextExtractionTypeString");
		propertyMap.put("StartWord", "StartWord");
		propertyMap.put("StartWordRegularExp", "StartWordRegularExp");
		propertyMap.put("EndWord", "EndWord");
		propertyMap.put("EndWordRegularExp", "EndWordRegularExp");
		propertyMap.put("nChars", "nChars");
		propertyMap.put("SkipStartWordOccurances", "SkipStartWordOccurances");
		propertyMap.put("SkipEndWordOccurances", "SkipEndWordOccurances");
		propertyMap.put("IncludeAfterWord", "IncludeAfterWord");
		propertyMap.put("IncludeAfterWordRegularExp", "IncludeAfterWordRegularExp");
		propertyMap.put("KDAObjectID", "KDAObjectID");
		for (String key : propertyMap.keySet()) {
			String value = propertyMap.get(key);
			reversePropertyMap.put(value.toLowerCase(), key);
		}

		// GetText is registered with a single String parameter, which is what lets
		// isSupportedCommand and getMethodParameters accept it.
		CommandParameters[] commandParameters = new CommandParameters[1];
		commandParameters[0] = new CommandParameters(QTP_GET_TEXT_METHOD, "String");
		commandParameterMap.put(QTP_GET_TEXT_METHOD, commandParameters);

	}

	public QTPExtractTextCommandTranslator(int mcd, String deviceName, DataNode xmlNode) {
		super(mcd, deviceName, xmlNode);
		this.incomingDataNode = xmlNode;
	}

	public QTPExtractTextCommandTranslator() {
		super();
	}

	@Override
	public void convertToDataNode(String objectDetails, String commandDetails) {
		// This function takes a KDA Extract Text QTP object and method
		// and makes a DA EXtract text XML object plus an Extract Text command

		// First we convert the KDA object to a DataNode
		DataNode dataNode = createDataNode(objectDetails);
		// Only an object of type KDAExtractText gets its command details parsed; any other type
		// leaves the node from createDataNode as it is.
		if (dataNode != null && getObjectType(QTP_EXTRACT_TEXT_OBJECT_TYPE)) {
			// Convert the command details to a data node
			new QTPDAHelper().invoke(reversePropertyMap, commandDetails, DA_OBJECT_TYPE, "WaitAndVerify",
					incomingDataNode);

			//command details contain the optional parameter waitTime
			super.parseXML(commandDetails);
			
			//Parse the command
			commandNode = parseCommand(commandDetails, new HashMap<>());
		}

	}

	/**
	 * Creates the extract text data node with the wait text data node as its
	 * child, and retains the ObjectID value.
	 */
	@Override
	protected DataNode createDataNode(String objectDetails) {
		//Create the wait text datanode
		super.createDataNode(objectDetails);

		// Lets check that the object is an extract text
		DataNode dataNode = incomingDataNode;
		// At this point dataNode holds the wait text node built by the super call; it becomes the
		// child of the new extract text node.
		if (incomingDataNode != null && getObjectType(QTP_EXTRACT_TEXT_OBJECT_TYPE)) {

			// The data node is the extract text data node
			incomingDataNode = new QTPDAHelper().invoke(reversePropertyMap, "ExtractText", nodeList, DA_OBJECT_TYPE);
			
			//make sure TextExtractionType is an integer, and not a string
			String s = incomingDataNode.get(QTP_TEXT_EXTRACTION_STRING);
			// The panel turns the extraction type name into its number; the string stays under its
			// own key, and the number goes under TextExtractionType.
			int extractionType = QTPTextExtractionOptionsPanel.getTextExtractionTypeInt(s);
			incomingDataNode.put("TextExtractionType", String.valueOf(extractionType));

			// Remember the object ID
			objectID = incomingDataNode.get("KDAObjectID");
			// Now add the wait text data node
			incomingDataNode.addChild(dataNode);
			//add the IncludeAfterWord to the WaitText start
			String tempIncludeAfterWord = incomingDataNode.get("IncludeAfterWord");
			// Null, empty and the "<Not set>" placeholder leave StartWord alone; any other value
			// replaces StartWord.
			if(tempIncludeAfterWord != null && !tempIncludeAfterWord.isEmpty() && !tempIncludeAfterWord.equals("<Not set>"))
				dataNode.put("StartWord", tempIncludeAfterWord);
		}
		// When the type does not match, this is the unchanged wait text node, which may be null.
		return incomingDataNode;
	}

	@Override
	public void convertToDataNode(String objectDetails) {
		// Create a data node
		createDataNode(objectDetails);
	}

	@Override
	public String getQTPObjectType() {
		return QTP_EXTRACT_TEXT_OBJECT_TYPE;
	}

	@Override
	public String convertToQTP(String qtpWaitTextObjectName,boolean addParentProperty) {
		// The problem here is that the extractText object is hung on the
		// waitText object so we need to change
		// the dataNode so that we only get the waitText properties
		DataNode dataNode = incomingDataNode;
		// Precondition: createDataNode has attached the wait text node as the first child. The
		// parent must be restored before QTPXmlHelper runs so that the extract text properties are
		// written.
		incomingDataNode = dataNode.getFirstChild();
		//Create the wait text QTP dataNode
		super.convertToQTP("DAWaitText",addParentProperty);
		//change back the data node 
		incomingDataNode = dataNode;
		// Remember the ID that was generated
		incomingDataNode.put("KDAObjectID", objectID);
		return new QTPXmlHelper(propertyMap, QTP_EXTRACT_TEXT_OBJECT_TYPE, qtpWaitTextObjectName, document, parentElement, null)
				.invoke(incomingDataNode);
	}

	/**
	 * The objectID parameter is used instead of the field and is put on both the child and the
	 * parent. With addExtractTextProperties set, the wait text is written without its properties
	 * and the extract text with them; otherwise it is the other way round.
	 */
	public String convertToQTPUpdate(String qtpWaitTextObjectName, String extractTextObjectName, boolean addParentProperty, boolean addExtractTextProperties,String objectID) {
		// The problem here is that the extractText object is hung on the
		// waitText object so we need to change
		// the dataNode so that we only get the waitText properties
		DataNode dataNode = incomingDataNode;
		incomingDataNode = dataNode.getFirstChild();

		// Set on the child before the wait text conversion so that conversion sees the ID.
		incomingDataNode.put("KDAObjectID", objectID);

		//Create the wait text QTP dataNode
		if(addExtractTextProperties){
			super.convertToQTPNoWaitTextProperties(qtpWaitTextObjectName, addParentProperty);
		}else{
			super.convertToQTP(qtpWaitTextObjectName, addParentProperty);
		}
		//change back the data node 
		incomingDataNode = dataNode;
		// Remember the ID that was generated
		incomingDataNode.put("KDAObjectID", objectID);

		String objectXMLString;

		if(addExtractTextProperties){
			objectXMLString = new QTPXmlHelper(propertyMap, QTP_EXTRACT_TEXT_OBJECT_TYPE, extractTextObjectName, document, parentElement, parameterOnlyPropertiesSet).invoke(incomingDataNode);
		}else{
			objectXMLString = new QTPXmlHelper(propertyMap, QTP_EXTRACT_TEXT_OBJECT_TYPE, extractTextObjectName, document, parentElement, parameterOnlyPropertiesSet).invokeNoProperties(incomingDataNode);
		}
		return objectXMLString;
	}

	@Override
	public String getMethodParameters(String commandName) {
		if (commandParameterMap.containsKey(commandName)) {
			return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName,
					commandParameterMap.get(commandName), propertyMap);
		}
		// Commands that were not registered give null, not an empty parameter list.
		return null;
	}

	@Override
	public boolean isSupportedCommand(String command) {
		return commandParameterMap.containsKey(command);
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext scriptContext) throws ScriptFailureException, InterruptedException, DeviceExecutionException {
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		// Every exception, including InterruptedException, is reported as ERROR_OCCURRED in the
		// result and is not thrown.
		try {
			doExtractText(scriptContext, device, qtpExecutionResult);
		} catch (Exception e) {
			qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED, e);
		}
		return qtpExecutionResult;
	}

	protected void doExtractText(IScriptContext scriptContext, Device device, QTPExecutionResult qtpExecutionResult) throws Exception {

		String extractedText = null;
		String processedText = null;
		TextHelper textHelper = null;


		// The data node must produce an ExtractText element; any other element fails the cast, and
		// execute reports that as an error.
		ExtractText extractText = (ExtractText) ElementInstance.elementFactory(this.getDataNode());
		HelperWaitText helper = extractText.getHelperWaitText();
		// There are two layouts: a HelperWaitText directly on the element, or one nested inside a
		// HelperExtractText. Each layout uses its own processExtractedText overload.
		if (helper != null) {
			textHelper = TextUtils.createTextHelper(helper);
			extractedText = device.extractText(textHelper);
			processedText = TextUtils.processExtractedText(extractedText, extractText,null);
		} else if (extractText.getHelperExtractText() != null) {
			textHelper = TextUtils.createTextHelper(extractText.getHelperExtractText().getHelperWaitText());
			extractedText = device.extractText(textHelper);
			processedText = TextUtils.processExtractedText(extractedText, extractText.getHelperExtractText());
		}

		
		// When neither helper is present, or processing yields null, the result is
		// EXTRACTED_TEXT_NOT_SETUP rather than a failure.
		if (extractedText != null && processedText != null) {
			qtpExecutionResult.setCreatedByExecutionString(processedText);
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		} else {
			qtpExecutionResult.setResult(QTP_RETURN_CODE.EXTRACTED_TEXT_NOT_SETUP);
		}
	}
}
