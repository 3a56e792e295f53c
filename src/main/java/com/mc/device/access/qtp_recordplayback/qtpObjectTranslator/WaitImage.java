/*
 * Translates an image-wait object between QTP XML and a DataNode and plays it back as a device
 * image wait. createDataNode parses the object XML. Only when getObjectType accepts KDAImage does
 * it rebuild incomingDataNode through reversePropertyMap and record its KDAObjectID. convertToQTP
 * writes the node back out through propertyMap. execute copies the node's match settings into an
 * ImageDataHelper and waits up to a timeout. On a match it stores the location and QTP name in the
 * node and pushes regenerated QTP XML to QTPRecordingSupport.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.helper.ImageDataHelper;
import com.mc.api.device.helper.WaitMatch;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPTestCaseInterpreter;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.studio.QTPRecordingSupport;

import java.awt.Rectangle;
import java.util.HashMap;

public class WaitImage extends QTPDevice implements IQTPExecutor {

	public static final String QTP_WAIT_IMAGE_OBJECT_TYPE = "KDAImage";
	public static final String QTP_WAIT_IMAGE_OBJECT_NAME = "DAImage";
	public static final String DA_OBJECT_NAME = "HelperWaitImage";
	public static final String DA_OBJECT_TYPE = "helper";
	public static final String QTP_WAIT_METHOD = "WaitAndVerify";
	public static final String QTP_EXISTS_METHOD = "KDAExists";

	/**
	 * Public, static and mutable; keys are node-side names such as "Timeout", read in execute, and
	 * values are the names used when writing QTP XML and command-line parameters.
	 */
	public static HashMap<String, String> propertyMap = new HashMap<String, String>();
	/**
	 * Keyed by each lower-cased propertyMap value, e.g. "width" maps back to "SelectW"; the values
	 * are distinct, so no entry overwrites another.
	 */
	public static HashMap<String, String> reversePropertyMap = new HashMap<String, String>();
	public static HashMap<String, CommandParameters[]> commandParameterMap = new HashMap<String, CommandParameters[]>();

	static {

		propertyMap.put("IncludeSelection", "UsePartOfImage");
		propertyMap.put("SelectX", "SelectX");
		propertyMap.put("SelectY", "SelectY");
		propertyMap.put("SelectW", "Width");
		propertyMap.put("SelectH", "Height");

		propertyMap.put("ImageWidth", "ImageWidth");
		propertyMap.put("ImageHeight", "ImageHeight");

		propertyMap.put("FixedImage", "UseFixed");
		propertyMap.put("SecondaryDisplay", "IsSecondaryDisplay");

		propertyMap.put("PixelThreshold", "PixelTolerance");
		propertyMap.put("ColorThreshold", "ColorTolerance");
		propertyMap.put("AreaThreshold", "AreaThreshold");

		propertyMap.put("ImageHeaderId", "ImageID");

		propertyMap.put("Timeout", "TimeOut");
		propertyMap.put("xImageLocation","xImageLocation");
		propertyMap.put("yImageLocation","yImageLocation");
		propertyMap.put("KDAObjectID","KDAObjectID");
		
		// lower-cased QTP-side name -> DA property name
		for (String qtpPropertyName : propertyMap.keySet()) {
			String daPropertyName = propertyMap.get(qtpPropertyName);
			reversePropertyMap.put(daPropertyName.toLowerCase(), qtpPropertyName);
		}

		// Only WaitAndVerify is registered, so isSupportedCommand and getMethodParameters reject
		// KDAExists.
		CommandParameters[] waitAndVerfiy = { new CommandParameters("TimeOut", "Integer") };

		commandParameterMap.put(QTP_WAIT_METHOD, waitAndVerfiy);
	}

	public WaitImage(int mcd, String deviceName, DataNode node) {
		super(mcd, deviceName);
		this.incomingDataNode = node;
	}

	public WaitImage() {
		super();
	}

	public void convertToDataNode(String objectXml, String methodXml) {
		DataNode node = createDataNode(objectXml);
		// createDataNode has already filled incomingDataNode; the method XML is then applied to
		// that same node.
		if (node != null && getObjectType(QTP_WAIT_IMAGE_OBJECT_TYPE)){
			new QTPDAHelper().invoke(reversePropertyMap, methodXml, DA_OBJECT_TYPE, DA_OBJECT_NAME, incomingDataNode);
		}
	}

	protected DataNode createDataNode(String daXML) {
		DataNode node = super.parseXML(daXML);
		if (node != null && getObjectType(QTP_WAIT_IMAGE_OBJECT_TYPE)) {
			// incomingDataNode is replaced by a node built from nodeList, and objectID is taken
			// from that node's KDAObjectID.
			incomingDataNode = new QTPDAHelper().invoke(reversePropertyMap,DA_OBJECT_NAME, nodeList, DA_OBJECT_TYPE);
			objectID = incomingDataNode.get("KDAObjectID");
		}
		return node;
	}
	
	@Override
	public void convertToDataNode(String objectXml) {
		createDataNode(objectXml);
	}

	@Override
	public String getQTPObjectType() {
		return QTP_WAIT_IMAGE_OBJECT_TYPE;
	}
	
	
	@Override
	public String convertToQTP(String imageName, boolean isDirty) {
		super.setupXML(isDirty);
		// The object ID is generated after setupXML and before the helper writes incomingDataNode
		// into the document.
		generateObjectID();
		return new QTPXmlHelper(propertyMap, QTP_WAIT_IMAGE_OBJECT_TYPE, imageName, document, parentElement, parameterOnlyPropertiesSet).invoke(incomingDataNode);
	}

	@Override
	public String getMethodParameters(String methodName) {

		if (commandParameterMap.containsKey(methodName)) {
			// Any other method name yields null.
			return QTPXmlHelper.getCommandLineParameters(incomingDataNode, methodName, commandParameterMap.get(methodName), propertyMap);
		} else
			return null;
	}

	@Override
	public boolean isSupportedCommand(String commandName) {
		return commandParameterMap.containsKey(commandName);
	}


	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException, DeviceExecutionException {
		HelperWaitImage helperWaitImage = new HelperWaitImage();
		helperWaitImage.fromDataNode(incomingDataNode);
		ImageDataHelper helper =  new ImageDataHelper(helperWaitImage.getImageHeaderId());
       	helper.setImageHeight(helperWaitImage.getImageHeight());
    	helper.setImageWidth(helperWaitImage.getImageWidth()); 
    	helper.setAreaThreshold(helperWaitImage.getAreaThreshold());
    	helper.setPixelThreshold(helperWaitImage.getPixelThreshold());
    	helper.setColorThreshold(helperWaitImage.getColorThreshold());
		// The region always starts at SelectX,SelectY; with IncludeSelection on, 10,20 and a 50x30
		// selection give Rectangle(10,20,50,30), otherwise the full image size is used, e.g.
		// 320x240.
		int  w, h;
		if(helperWaitImage.getIncludeSelection()) {
			 w = helperWaitImage.getSelectW();
			 h = helperWaitImage.getSelectH();
		} else  {
			w = helperWaitImage.getImageWidth();
			h = helperWaitImage.getImageHeight();
		}
    	helper.setRegion(new Rectangle(helperWaitImage.getSelectX(), helperWaitImage.getSelectY(),w , h));
    	helper.setFixed(helperWaitImage.getFixedImage());
    	helper.setSecondaryDisplay(helperWaitImage.getSecondaryDisplay());
    	WaitMatch waitMatch = null;
		// The default is 30000 ms; a Timeout of "15" seconds becomes 15000 ms, computed in long so
		// it cannot overflow; an unparsable value is logged and the default kept.
		long timeOut = 30000;
		if (incomingDataNode.contains("Timeout"))
		{
			String timeOutStr = incomingDataNode.get("Timeout");
			try
			{
				timeOut = Integer.parseInt(timeOutStr, 10);
				timeOut = timeOut * 1000;
			}
			catch (Exception e)
			{
				Log.error(e);
			}
		}
		
		Log.debug2(WaitImage.class, "Executing", getDataNode().toXML());
		Log.debug2(WaitImage.class,"Time Out", "Time out is" + timeOut);
		// A null result is treated the same as no match below.
		waitMatch =  device.waitImage(helper, timeOut);
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		// The device name is looked up in the interpreter's object map by the device ID as a
		// string.
		String deviceName = QTPTestCaseInterpreter.qtpObjectMap.get(Integer.toString(getDeviceID()));
		setDeviceName(deviceName);
				if (waitMatch != null && waitMatch.isMatched()) {
					qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
					// Coordinates are truncated to int; a match with no location stores -1,-1.
					if(waitMatch.isMatched() && waitMatch.getMatchLocation() != null ) {
						incomingDataNode.putInt("xImageLocation", (int)waitMatch.getMatchLocation().getX());
						incomingDataNode.putInt("yImageLocation", (int)waitMatch.getMatchLocation().getY());
						
					} else  {
						incomingDataNode.putInt("xImageLocation", -1);
						incomingDataNode.putInt("yImageLocation", -1);
					}
					// Look up the QTP name of the object in the test case interpreter's object map
					String objectID = getObjectID();
					String qtpName = QTPTestCaseInterpreter.qtpObjectMap.get(objectID);
					incomingDataNode.put("QTPName", qtpName);
					// The node, now holding the location and QTPName, is regenerated as "DAImage"
					// XML and passed to the recording support.
					String qtpXML = convertToQTP(QTP_WAIT_IMAGE_OBJECT_NAME , false);
					QTPRecordingSupport.updateQTPObject(qtpXML);
				} else {	
					// On a timeout or no match, the image header ID is reported in the
					// IMAGE_NOT_FOUND message.
					qtpExecutionResult.setResult(QTP_RETURN_CODE.IMAGE_NOT_FOUND, helperWaitImage.getImageHeaderId());
				}
		return qtpExecutionResult;
	}

}
