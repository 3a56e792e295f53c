/*
 * Plays back a recorded picker-wheel pick on a device and formats its parameters for the recorded
 * command text. The static block registers the one supported command, ObjectPick, with a string
 * PickerWheelValues and an integer Timeout, and refills the inherited commandMap with just those
 * two names. getMethodParameters hands that signature and incomingDataNode to QTPXmlHelper.
 * handleExecute reads the picker column from incomingDataNode's DeviceObjectId, reads the values
 * and timeout from commandNode, and asks OnDevicePickValues to select them on the device, turning
 * an ObjectException into a PICK_DATA_FAILED result.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.ObjectException;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.commands.service.OnDevicePickValues;
import com.mc.script.commands.element.PickData;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class QTPPickDataTranslator extends QTPAbstractObjectTranslator {
	
	/**
	 * Keyed by command name; because only ObjectPick is put here, isSupportedCommand and
	 * getMethodParameters accept only that exact, case-sensitive name.
	 */
	public static HashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();
	
	static {
		CommandParameters[] qtp_da_pick_data = { new CommandParameters("PickerWheelValues", "String"), new CommandParameters("Timeout", "Integer") };
		commandParameterMap.put("ObjectPick", qtp_da_pick_data);
		// The inherited map is emptied first, so after this block it holds only the two identity
		// entries below.
		commandMap.clear();
		commandMap.put("PickerWheelValues", "PickerWheelValues");
		commandMap.put("Timeout", "Timeout");
	}
	
	public QTPPickDataTranslator(int mcd, String deviceName, DataNode incomingDataNode) {
		super(mcd, deviceName, incomingDataNode);
	}
	
	public QTPPickDataTranslator() {
		super();
	}
	
	public static final String QTP_DA_PICK_DATA_OBJECT_NAME = "DAObject";
	public static final String QTP_DA_PICK_METHOD = "ObjectPick";
	
	@Override
	public HashMap<String, String> getObjectNames() {
		return objectNameMap;
	}
	
	@Override
	public String getQtpDaObjectName() {
		return QTP_DA_PICK_DATA_OBJECT_NAME;
	}

	@Override
	public String commandName() {
		return QTP_DA_PICK_METHOD;
	}

	@Override
	public String getMethodParameters(String commandName) {
		// An unregistered command name yields null rather than an empty parameter string.
		if (commandParameterMap.containsKey(commandName))
			return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName, commandParameterMap.get(commandName), propertyMap);
		else
			return null;
	}

	@Override
	protected QTPExecutionResult handleExecute(Device device) throws Exception {
		// The device model is found by the device's jumper position, not by its ID.
		DeviceModel deviceModel = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device.getDataObject().getJumperPosition());
		String pickerWheelList = commandNode.get("PickerWheelValues");
		String objectID = incomingDataNode.get("DeviceObjectId");
		// For example "a, b, 1" splits into three tokens and gives the column "1" after trimming;
		// fewer than three tokens is rejected below.
		String tokens[] = objectID.split(",");
		// the third comma-separated token is the picker column index
		if (tokens.length < 3)
			throw new Exception("Invalid object selected for pick data.");
		String col = tokens[2].trim();
		
		int timeout = commandNode.getInt("Timeout");
		PickData pickData = new PickData(null, false);
		pickData.fromDataNode(incomingDataNode);

		QTPExecutionResult rtnResult = new QTPExecutionResult();
		
		try {
			// The column is passed as a string along with the raw, unsplit value list and the
			// timeout read above.
			OnDevicePickValues.getInstance().selectValuesInPickerView("UIPicker", col, pickerWheelList, deviceModel.getDeviceIF(), timeout);
			rtnResult.setResult(QTP_RETURN_CODE.SUCCESS);
		} catch (ObjectException e) {
			rtnResult.setResult(QTP_RETURN_CODE.PICK_DATA_FAILED);
			String message = QTP_RETURN_CODE.PICK_DATA_FAILED.formatMessage(e.toString());
			rtnResult.setResultString(message);
			return rtnResult;
		}
		return rtnResult;
	}
	
	@Override
	public boolean isSupportedCommand(String command) {
		return commandParameterMap.containsKey(command);
	}

}
