/*
 * Translates a QTP image FindAndTouch step into an AdvancedFindAndTouch command and runs it on a
 * device. A WaitImage parent holds the object repository data and answers the identity and
 * QTP-export calls, while incomingDataNode holds the DA command. The two-argument
 * convertToDataNode builds that command with the WaitImage node as its first child and a
 * HelperRegularTouch node built from the command parameters. execute later rebuilds the command
 * from it, reads the timeout from that first child and asks the device to find the image and touch
 * it. The static maps are shared by all instances and filled once at class load.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.helper.ImageDataHelper;
import com.mc.api.device.helper.KeysHelper;
import com.mc.api.device.helper.WaitMatch;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperRegularTouch;
import com.mc.script.commands.element.HelperWaitImage;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This class should be used for translating Find And Touch image QTP commands
 * into DA commands.
 *
 */
public class FindAndTouchImageTranslator implements IQTPXMLTranslator,
		IQTPExecutor {

	// DevAssure object information
	public static final String DA_OBJECT_NAME = "AdvancedFindAndTouch";
	public static final String DA_OBJECT_TYPE = "command";

	// QTP information
	public static final String QTP_FIND_METHOD = "FindAndTouch";

	/**
	 * The helper node built from the command parameters; the same name is written as
	 * ActiveTouchHelper.
	 */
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
	 * The parent WaitImage object is used to retain attributes that can't be
	 * directly mapped to {@link AdvancedFindAndTouch}
	 */
	protected WaitImage parentElement = new WaitImage();
	/**
	 * The resultant data node converted from AdvancedFindAndTouch object
	 * including child elements mandatory to run the command
	 */
	protected DataNode incomingDataNode = new DataNode(DA_OBJECT_TYPE);

	// populate property map and command parameter HashMap
	static {
		// Left side is the name looked up on incoming nodes and copied by the constructor, right
		// side is the name used for command parameters; note Timeout on the left against TimeOut
		// on the right.
		propertyMap.put("HoldTime", "HoldTime");
		propertyMap.put("LocationX", "XOffset");
		propertyMap.put("LocationY", "YOffset");
		propertyMap.put("Timeout", "TimeOut");

		// Inverts the map with lower-cased values as keys, so "xoffset" maps back to "LocationX"
		// and "timeout" to "Timeout".
		for (String key : propertyMap.keySet()) {
			String value = propertyMap.get(key);
			reversePropertyMap.put(value.toLowerCase(), key);
		}
		// Array order, HoldTime, XOffset, YOffset, TimeOut, is the order handed to
		// getCommandLineParameters, and the LinkedHashMap keeps its keys in insertion order.
		CommandParameters[] commandParameters = { new CommandParameters(
				"HoldTime", "Integer"), new CommandParameters("XOffset",
				"Integer"), new CommandParameters("YOffset", "Integer"),
				new CommandParameters("TimeOut", "Integer") };
		// FindAndTouch is the only key, so isSupportedCommand and getMethodParameters accept no
		// other command name.
		commandParameterMap.put(QTP_FIND_METHOD, commandParameters);
	}

	/**
	 * Instantiate this class from an AdvancedFindAndTouch data node
	 * 
	 * @param mcd
	 * @param deviceName
	 * @param parent
	 */

	public FindAndTouchImageTranslator(int mcd, String deviceName,
			DataNode parent) {
		// Builds the AdvancedFindAndTouch element from an existing DA node; its WaitImage helper
		// seeds the parent element and its RegularTouch helper becomes incomingDataNode.
		AdvancedFindAndTouch findAndTouchDataNode = (AdvancedFindAndTouch) ElementInstance
				.elementFactory(parent, true);
		parentElement = new WaitImage(mcd, deviceName,
				findAndTouchDataNode.getAlwaysHelperWaitImage().toDataNode(
						true));
		// helper regular touch data node
		incomingDataNode = findAndTouchDataNode.getAlwaysHelperRegularTouch()
				.toDataNode(true);

		// copy all the QTP attributes of parent (Produced from XML) to child
		// node produced from instantiated AdvanceFindAndTouch object
		for (String property : propertyMap.keySet()) {
			// Only the four propertyMap keys are copied, each into both nodes, so both carry the
			// same HoldTime, LocationX, LocationY and Timeout; keys absent from parent leave the
			// helper values untouched.
			if (parent.contains(property)) {
				incomingDataNode.put(property, parent.get(property));
				parentElement.getDataNode().put(property, parent.get(property));
			}
		}

	}

	/**
	 * Keeps the field defaults, an empty WaitImage and a bare command node, which
	 * convertToDataNode fills in later.
	 */
	public FindAndTouchImageTranslator() {

	}

	/**
	 * Object type, device ID, object names, object ID and QTP export are all delegated to the
	 * WaitImage parent, which keeps the repository data.
	 */
	@Override
	public String getQTPObjectType() {
		return parentElement.getQTPObjectType();
	}

	@Override
	public DataNode getDataNode() {
		return incomingDataNode;
	}

	@Override
	public int getDeviceID() {
		return parentElement.getDeviceID();
	}

	@Override
	public void convertToDataNode(String objectRepoContent) {
		// The one-argument form only updates the WaitImage parent; incomingDataNode keeps whatever
		// it held before.
		parentElement.convertToDataNode(objectRepoContent);
	}

	@Override
	public void convertToDataNode(String objectRepoContent,
			String qtpCommandParameters) {
		parentElement.convertToDataNode(objectRepoContent,
				qtpCommandParameters);
		// Get the data node from parent element
		DataNode waitImageDataNode = parentElement.getDataNode();
		// If parsing gave no node or the wrong object type, incomingDataNode is left as it was.
		// Otherwise the WaitImage node is added as the first child, before the touch helper,
		// because execute reads Timeout through getFirstChild.
		if (waitImageDataNode != null
				&& parentElement.getObjectType(parentElement.getQTPObjectType())) {
			// instantiate new AdvanceFindAndTouch data node
			incomingDataNode = new QTPDAHelper().invoke(reversePropertyMap,
					DA_OBJECT_NAME, parentElement.nodeList,
					DA_OBJECT_TYPE);
			// add the node containing all child nodes of WaitImage
			incomingDataNode.addChild(waitImageDataNode);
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
					"HelperWaitImage");
			 
		}
	}

	@Override
	public String convertToQTP(String incomingRepoIdentifier,
			boolean appendQTPProperties) {
		return parentElement.convertToQTP(incomingRepoIdentifier,
				appendQTPProperties);
	}

	@Override
	public String getMethodParameters(String qtpCommand) {
		// Renders the command line from incomingDataNode using the four ordered parameters; any
		// command other than FindAndTouch returns null.
		if (commandParameterMap.containsKey(qtpCommand)) {
			return QTPXmlHelper.getCommandLineParameters(incomingDataNode,
					qtpCommand, commandParameterMap.get(qtpCommand),
					propertyMap);
		}
		return null;
	}

	@Override
	public HashMap<String, String> getObjectNames() {
		return parentElement.getObjectNames();
	}

	@Override
	public String getObjectID() {
		return parentElement.getObjectID();
	}

	@Override
	public boolean isSupportedCommand(String qtpCommand) {
		return commandParameterMap.containsKey(qtpCommand);
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException,
			DeviceExecutionException {

		// Rebuilds the element from the current data node on each run, so whatever the constructor
		// or convertToDataNode left there is what gets played back.
		AdvancedFindAndTouch findandTouch = (AdvancedFindAndTouch) ElementInstance
				.elementFactory(getDataNode(), true);
		HelperRegularTouch helperRegularTouch = findandTouch
				.getAlwaysHelperRegularTouch();
		HelperWaitImage helperWaitImage = findandTouch.getAlwaysHelperWaitImage();
		// Timeout comes from the first child, which after the two-argument convertToDataNode is
		// the WaitImage node, and is scaled by 1000: a Timeout of 5 becomes 5000 passed to
		// findAndTouch.
		int timeout = incomingDataNode.getFirstChild().getInt("Timeout") * 1000;
		int holdTime = helperRegularTouch.getHoldTime();
		int xOffset = helperRegularTouch.getLocationX();
		int yOffset = helperRegularTouch.getLocationY();
		// Copies the matching settings of the WaitImage helper into the device image helper, keyed
		// by the image header ID.
		ImageDataHelper helper = new ImageDataHelper(helperWaitImage.getImageHeaderId());
		helper.setImageHeight(helperWaitImage.getImageHeight());
		helper.setImageWidth(helperWaitImage.getImageWidth());
		helper.setAreaThreshold(helperWaitImage.getAreaThreshold());
		helper.setPixelThreshold(helperWaitImage.getPixelThreshold());
		helper.setColorThreshold(helperWaitImage.getColorThreshold());
		// The search region is the selection rectangle; SelectX 10, SelectY 20, SelectW 300 and
		// SelectH 400 span x 10 to 310 and y 20 to 420.
		helper.setRegion(new Rectangle(helperWaitImage.getSelectX(), helperWaitImage.getSelectY(), helperWaitImage.getSelectW(), helperWaitImage.getSelectH()));
		helper.setFixed(helperWaitImage.getFixedImage());
		helper.setSecondaryDisplay(helperWaitImage.getSecondaryDisplay());
		WaitMatch waitMatchResult = null;
		// Touch settings come from the RegularTouch helper: the hold time and the X and Y offsets
		// applied to the touch.
		KeysHelper keysHelper = new KeysHelper();
		keysHelper.setHoldTime(holdTime);
		keysHelper.setTouchXOffset(xOffset);
		keysHelper.setTouchYOffset(yOffset);
		Log.debug2(WaitText.class, "Executing", getDataNode().toXML());
		Log.debug2(WaitText.class, "Time Out", "Time out is" + timeout);
		
		// Waits up to timeout for the image and touches it; the returned match alone decides the
		// result.
		waitMatchResult = device.findAndTouch(helper, timeout,
					keysHelper);

		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		// A null match counts as not found, and that failure carries the image header ID.
		if (null != waitMatchResult && waitMatchResult.isMatched()) {
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		} else {
			qtpExecutionResult.setResult(QTP_RETURN_CODE.IMAGE_NOT_FOUND,
					helperWaitImage.getImageHeaderId());
		}
		return qtpExecutionResult;
	
	}

		
	
	/**
	 * Reads three XML files into strings and asks QTPXMLFacade for the translator matching the QTP
	 * object XML and command details, then prints its object ID; any exception is logged, not
	 * rethrown.
	 */
	public static void main(String[] args) {
		try {
			File fileNew = new File(
					"c:/HarmonyHeadNew/commands/addDA_FindAndTouch_c80b27e6-aac5-4e54-9757-1cd5b4c0d916.xml");
			FileInputStream fis = new FileInputStream(fileNew);
			byte[] data = new byte[8192];
			StringBuffer daXml = new StringBuffer();
			int count;
			try {
				while ((count = fis.read(data)) >= 0) {
					String str = new String(data, 0, count, "UTF-8");
					daXml.append(str);
				}
			} finally {
				fis.close();
			}
			DataNode.fromXML(daXml.toString());

			File fileNew1 = new File(
					"c:/HarmonyHeadNew/commands/addQtp_xmlc80b27e6-aac5-4e54-9757-1cd5b4c0d916.xml");
			FileInputStream fis1 = new FileInputStream(fileNew1);

			StringBuffer qtpXML = new StringBuffer();
			try {
				while ((count = fis1.read(data)) >= 0) {

					String str = new String(data, 0, count, "UTF-8");
					qtpXML.append(str);
				}
			} finally {
				fis1.close();
			}

			File fileNew2 = new File(
					"c:/HarmonyHeadNew/commands/addQtp_FindAndTouch_c80b27e6-aac5-4e54-9757-1cd5b4c0d916.xml");
			FileInputStream fis2 = new FileInputStream(fileNew2);
			StringBuffer qtpCommandDetails = new StringBuffer();
			try {
				while ((count = fis2.read(data)) >= 0) {

					String str = new String(data, 0, count, "UTF-8");
					qtpCommandDetails.append(str);
				}
			} finally {
				fis2.close();
			}
			QTPXMLFacade fa = QTPXMLFacade.getInstance();
			IQTPXMLTranslator translator = fa.getTranslator(
					qtpXML.toString(), qtpCommandDetails.toString());
			System.out.println("Object id is " + translator.getObjectID()); 
		}

		catch (Exception e) {
			com.mc.common.Log.error(e);
		}

	}

	@Override
	public void setObjectID(String repoIdentifier) {
		// The object ID lives on the WaitImage parent, so setting it here changes what getObjectID
		// returns.
		parentElement.setObjectID(repoIdentifier);
	}

	@Override
	public boolean isLockDeviceForRun() {
		// the device stays locked for the whole run
		return true;
	}

}
