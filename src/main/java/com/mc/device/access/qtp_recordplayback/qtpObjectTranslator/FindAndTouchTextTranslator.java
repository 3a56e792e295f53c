package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.helper.KeysHelper;
import com.mc.api.device.helper.TextHelper;
import com.mc.api.device.helper.WaitMatch;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.util.TextUtils;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperRegularTouch;
import com.mc.script.commands.element.HelperWaitText;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This class should be used for translating Find And Touch text QTP commands
 * into DA commands.
 *
 */
public class FindAndTouchTextTranslator implements IQTPXMLTranslator,
		IQTPExecutor {

	// DevAssure object information
	public static final String DA_OBJECT_NAME = "AdvancedFindAndTouch";
	public static final String DA_OBJECT_TYPE = "command";

	// QTP information
	public static final String QTP_FIND_METHOD = "FindAndTouch";

	public static final String DA_HELPER_NAME = "HelperRegularTouch";
	public static final String DA_HELPER_TYPE = "helper";
	
	/*
	 * Holds the DA attributes which can be mapped directly between QTP and DA
	 */
	public static HashMap<String, String> propertyMap = new HashMap<String, String>();
	/*
	 * Holds the lower-cased QTP attributes as the key and DA attributes as the
	 * value
	 */
	public static HashMap<String, String> reversePropertyMap = new HashMap<String, String>();
	/*
	 * Holds the list of command methods and their parameters
	 */
	public static LinkedHashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();
	/**
	 * The parent WaitText object is used to retain attributes that can't be
	 * directly mapped to {@link AdvancedFindAndTouch}
	 */
	protected WaitText parentElement = new WaitText();
	/**
	 * The resultant data node converted from AdvancedFindAndTouch object
	 * including child elements mandatory to run the command
	 */
	protected DataNode incomingDataNode = new DataNode(DA_OBJECT_TYPE);
	
	// populate property map and command parameter HashMap
	static {
		// Keys are QTP attribute names and values are DA names. The constructor copies by these
		// keys, and getMethodParameters emits by them.
		propertyMap.put("LocationX", "XOffset");
		propertyMap.put("LocationY", "YOffset");
		propertyMap.put("HoldTime", "HoldTime");
		propertyMap.put("Timeout", "TimeOut");

		// Inverts propertyMap with lower-cased DA names, for example "XOffset" becomes "xoffset",
		// mapping back to "LocationX". DA names equal apart from case would collide.
		for (String key : propertyMap.keySet()) {
			String value = propertyMap.get(key);
			reversePropertyMap.put(value.toLowerCase(), key);
		}
		// The array order is the order passed to getCommandLineParameters.
		CommandParameters[] commandParameters = { new CommandParameters(
				"HoldTime", "Integer"), new CommandParameters("XOffset",
				"Integer"), new CommandParameters("YOffset", "Integer"),
				new CommandParameters("TimeOut", "Integer") };
		// Only the exact, case-sensitive name FindAndTouch is supported.
		commandParameterMap.put(QTP_FIND_METHOD, commandParameters);
	}

	
	public FindAndTouchTextTranslator(int mcd, String deviceName,
			DataNode parent) {
		AdvancedFindAndTouch findAndTouchDataNode = (AdvancedFindAndTouch) ElementInstance
				.elementFactory(parent, true);
		parentElement = new WaitText(mcd, deviceName,
				findAndTouchDataNode.getAlwaysHelperWaitText().toDataNode(true));
		// helper regular touch data node
		incomingDataNode = findAndTouchDataNode.getAlwaysHelperRegularTouch()
				.toDataNode(true);

		// copy all the QTP attributes of parent (Produced from XML) to child
		// node produced from instantiated AdvanceFindAndTouch object
		for (String property : propertyMap.keySet()) {
			// Attributes missing from the source node are not copied, so both helpers keep their
			// own values for them.
			if (parent.contains(property)) {
				incomingDataNode.put(property, parent.get(property));
				parentElement.getDataNode().put(property, parent.get(property));
			}
		}
	}

	/**
	 * Starts with an empty WaitText and an empty "command" node.
	 */
	public FindAndTouchTextTranslator() {

	}

	@Override
	public String getQTPObjectType() {
		return parentElement.getQTPObjectType();
	}

	@Override
	public int getDeviceID() {
		return parentElement.getDeviceID();
	}

	@Override
	public boolean isSupportedCommand(String qtpCommand) {
		return commandParameterMap.containsKey(qtpCommand);
	}

	@Override
	public void convertToDataNode(String objectRepoContent) {
		parentElement.convertToDataNode(objectRepoContent);
	}

	@Override
	public void convertToDataNode(String objectRepoContent,
			String qtpCommandParameters) {
		// Runs first, since its data node and nodeList are read afterwards.
		parentElement.convertToDataNode(objectRepoContent,
				qtpCommandParameters);
		// Get the data node from parent element
		DataNode waitTextDataNode = parentElement.getDataNode();
		// When the node is null or the object type does not match, incomingDataNode is left
		// unchanged. The wait-text node is added as the first child, which execute reads Timeout
		// from.
		if (waitTextDataNode != null
				&& parentElement.getObjectType(parentElement.getQTPObjectType())) {
			// instantiate new AdvanceFindAndTouch data node
			incomingDataNode = new QTPDAHelper().invoke(reversePropertyMap,
					DA_OBJECT_NAME, parentElement.nodeList,
					DA_OBJECT_TYPE);
			// add the node containing all child nodes of WaitText
			incomingDataNode.addChild(waitTextDataNode);
			// produce new data node corresponding to command parameters
			DataNode helperDataNode = new QTPDAHelper().invoke(
					reversePropertyMap, qtpCommandParameters,
					DA_HELPER_TYPE, DA_HELPER_NAME, null);
			// add the node containing all child nodes of RegularTouch
			incomingDataNode.addChild(helperDataNode);
			// activate the mandatory helpers
			incomingDataNode
					.put("ActiveTouchHelper",
							"HelperRegularTouch");

			incomingDataNode.put(
					"ActiveFindHelper",
					"HelperWaitText");
		}
	}

	@Override
	public DataNode getDataNode() {
		return incomingDataNode;
	}

	@Override
	public String convertToQTP(String incomingRepoIdentifier,
			boolean appendQTPProperties) {
		return parentElement.convertToQTP(incomingRepoIdentifier,
				appendQTPProperties);
	}

	@Override
	public String getMethodParameters(String qtpCommand) {

		// Any other command yields null.
		if (commandParameterMap.containsKey(qtpCommand)) {
			return QTPXmlHelper.getCommandLineParameters(incomingDataNode,
					qtpCommand, commandParameterMap.get(qtpCommand),
					propertyMap);
		}
		return null;
	}

	@Override
	public String getObjectID() {
		return parentElement.getObjectID();
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException,
			DeviceExecutionException {
		AdvancedFindAndTouch findandTouch = (AdvancedFindAndTouch) ElementInstance
				.elementFactory(getDataNode(), true);
		HelperRegularTouch helperRegularTouch = findandTouch
				.getAlwaysHelperRegularTouch();
		HelperWaitText helperWaitText =  findandTouch.getAlwaysHelperWaitText();
		// Timeout comes from the first child and is multiplied by 1000, so 30 gives 30000. Values
		// above 2147483 overflow int.
		int timeout = incomingDataNode.getFirstChild().getInt("Timeout") * 1000;
		int holdTime = helperRegularTouch.getHoldTime();
		int xOffset = helperRegularTouch.getLocationX();
		int yOffset = helperRegularTouch.getLocationY();
		// The text to find is passed separately, and the helper carries the remaining match
		// settings.
		TextHelper helper = TextUtils.createTextHelper(helperWaitText);
		WaitMatch waitMatchResult = null;
		KeysHelper keysHelper = new KeysHelper();
		keysHelper.setHoldTime(holdTime);
		keysHelper.setTouchXOffset(xOffset);
		keysHelper.setTouchYOffset(yOffset);
		Log.debug2(WaitText.class, "Executing", getDataNode().toXML());
		Log.debug2(WaitText.class, "Time Out", "Time out is" + timeout);
		
			// Device exceptions propagate to the caller uncaught.
			waitMatchResult = device.findTextAndTouch(helperWaitText.getTextToWait(), timeout,
					helper, keysHelper);
		
		
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		// A null result counts as not found, and the missing text is attached to the result.
		if (null != waitMatchResult && waitMatchResult.isMatched()) {
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);

		} else {
			qtpExecutionResult.setResult(QTP_RETURN_CODE.TEXT_NOT_FOUND,
					helperWaitText.getTextToWait());
		}
		return qtpExecutionResult;
	}

	@Override
	public HashMap<String, String> getObjectNames() {
		return parentElement.getObjectNames();
	}

	@Override
	public void setObjectID(String repoIdentifier) {
		parentElement.setObjectID(repoIdentifier);

	}

	@Override
	public boolean isLockDeviceForRun() {
		// the device stays locked for the whole run
		return true;
	}

}
