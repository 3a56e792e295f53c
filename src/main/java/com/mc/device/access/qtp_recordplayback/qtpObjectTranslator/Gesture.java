/*
 * Maps a QTP KDAGesture swipe object to a DA SendKeys command and plays it on the device. The
 * two-argument convertToDataNode parses the repository XML through QTPDevice, copies the five
 * coordinate and duration attributes into a SendKeys node and encodes them as a swipe key string.
 * execute rebuilds SendKeys from that node and sends the string. convertToQTP goes the other way,
 * writing the same attributes back as a Swipe call.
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
import com.mc.common.util.line.SwipeCommandParser;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.SendKeys;

import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Gesture extends QTPDevice implements IQTPExecutor {

	// QTP object type
	public static final String QTP_GESTURE_OBJECT_TYPE = "KDAGesture";
	// DevAssure object information
	public static final String DA_OBJECT_NAME = "SendKeys";
	public static final String DA_OBJECT_TYPE = "command";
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

	static {
		// Names are identical on both sides, so propertyMap itself serves as the lookup table
		// passed to invoke.
		propertyMap.put("x1", "x1");
		propertyMap.put("y1", "y1");
		propertyMap.put("x2", "x2");
		propertyMap.put("y2", "y2");
		propertyMap.put("duration", "duration");
		// Swipe takes no parameters, so its array is empty.
		CommandParameters[] commandParameters = {};
		commandParameterMap.put("Swipe", commandParameters);
	}

	public Gesture(int mcd, String deviceName, DataNode parent) {
		super(mcd, deviceName);
		// The given DA node is used as the command as it is, without conversion.
		incomingDataNode = parent;
	}

	public Gesture() {
	}

	@Override
	public String getQTPObjectType() {

		return QTP_GESTURE_OBJECT_TYPE;
	}

	@Override
	public void convertToDataNode(String objectRepoContent,
			String qtpCommandParameters) {
		// Gesture QTP object doesn't need any command parameters
		DataNode parent = super.parseXML(objectRepoContent);
		// Nothing changes unless the parsed XML is a KDAGesture object.
		if (parent != null && getObjectType(QTP_GESTURE_OBJECT_TYPE)) {
			incomingDataNode = new QTPDAHelper().invoke(propertyMap,
					DA_OBJECT_NAME, nodeList, DA_OBJECT_TYPE);
			Point startPoint = new Point();
			startPoint.x = incomingDataNode.getInt("x1");
			startPoint.y = incomingDataNode.getInt("y1");
			Point endPoint = new Point();
			endPoint.x = incomingDataNode.getInt("x2");
			endPoint.y = incomingDataNode.getInt("y2");
			int duration = incomingDataNode.getInt("duration");
			// For x1 100, y1 200, x2 100, y2 600 and duration 500, the start is (100,200) and the
			// end is (100,600); these go with the constant 10 into the key string stored as
			// VkeyString.
			String swipeString = SwipeCommandParser.createFullSwipeString(
					startPoint, endPoint, 10, duration);
			incomingDataNode.put("VkeyString",
					swipeString);
			// Enable checkpoint for this gesture to take place
			incomingDataNode.putBool("Checkpoint", true);
			incomingDataNode.put("KeyMode",
					"Alpha");
			
		}
	}

	@Override
	public boolean isSupportedCommand(String qtpCommand) {
		return commandParameterMap.containsKey(qtpCommand);
	}

	@Override
	public DataNode getDataNode() {
		return incomingDataNode;
	}

	@Override
	public String getMethodParameters(String qtpCommand) {
		// No key check here: Swipe passes its empty array, and any other command passes the null
		// that the map returns.
		return QTPXmlHelper.getCommandLineParameters(incomingDataNode,
				qtpCommand, commandParameterMap.get(qtpCommand));
	}

	@Override
	public String convertToQTP(String incomingRepoIdentifier,
			boolean appendQTPProperties) {
		// setupXML is called first to prepare the document and parentElement fields that the
		// helper writes into.
		super.setupXML(appendQTPProperties);
		return new QTPXmlHelper(propertyMap, QTP_GESTURE_OBJECT_TYPE, "Swipe",
				document, parentElement, null).invoke(incomingDataNode);
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException,
			DeviceExecutionException {
		SendKeys sendKeys = (SendKeys) ElementInstance.elementFactory(
				incomingDataNode, true);
		KeysHelper keysHelper = new KeysHelper();
		keysHelper.setHoldTime(sendKeys.getHoldTime());
		keysHelper.setDelayTime(sendKeys.getDelayTime());
		// Asks the device to wait for the whole key sequence to complete.
		keysHelper.setWaitForCompletion(true);
		KeyMode keyMode = KeyMode.fromString(sendKeys.getKeyMode());
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();

		try {
			device.sendKeys(sendKeys.getVkeyString(), keyMode, keysHelper);
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		} catch (Exception exception) {
			Log.error(exception);
			qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED,
					exception);
		}
		return qtpExecutionResult;
	}
}
