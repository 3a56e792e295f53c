package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.helper.HardwareHelper;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.script.commands.element.Hardware;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * QTP hardware commands are mapped to the Hardware command elements
 *
 */
public abstract class QTPHardwareCommandTranslator extends QTPDevice implements IQTPExecutor {

	public static final String DA_OBJECT_TYPE = "command";
	/**
	 * These static maps are shared by every subclass, and each subclass fills them in its static
	 * initializer, so one subclass's entries are visible to all the others. The LinkedHashMap
	 * keeps insertion order even though the field is declared as a HashMap.
	 */
	protected static HashMap<String, String> propertyMap = new LinkedHashMap<String, String>();
	protected static LinkedHashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<>();

	public QTPHardwareCommandTranslator() {
		super();
	}

	public QTPHardwareCommandTranslator(int mcd, String deviceName, DataNode incomingDataNode) {
		super(mcd, deviceName);
		this.incomingDataNode = incomingDataNode;
	}

	@Override
	public boolean isSupportedCommand(String command) {
		return commandParameterMap.containsKey(command);
	}

	@Override
	public DataNode getDataNode() {
		return incomingDataNode;
	}

	@Override
	public String getMethodParameters(String commandName) {
		// For a command that was not registered, a null parameter array is passed through to the
		// helper.
		return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName, commandParameterMap.get(commandName),
				propertyMap);
	}

	@Override
	public void convertToDataNode(String objectDetails, String commandDetails) {
		// Any node given to the constructor is replaced here by the parsed command node.
		super.parseXML(objectDetails);
		// Convert the command details to a data node
		incomingDataNode = super.parseCommand(commandDetails, propertyMap);
	}

	@Override
	public String convertToQTP(String qtpWaitImageObjectName,boolean addParentProperty) {

		//created xml
		String s = super.convertToQTP(qtpWaitImageObjectName,addParentProperty);

		return s;
	}
	
	public abstract String getHardwareObjectName();

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext scriptContext) throws ScriptFailureException, InterruptedException, DeviceExecutionException {
		//Just create a dummy hardware command
		Hardware hardware = new Hardware(null, false);
		QTPExecutionResult qtpExecutionResult = doExecute(device, hardware);
		return qtpExecutionResult;
	}
	
	/**
	 * execute the change hardware state command
	 * 
	 * @param device
	 * @param hardware
	 * @return the execution result
	 */
	protected QTPExecutionResult doExecute(Device device, Hardware hardware) {
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		// This call sits outside the try block, so exceptions it throws reach the caller instead
		// of becoming ERROR_OCCURRED.
		HardwareHelper.OrientationHelper hardwareHelper = createHardwareHelper(device, hardware);
		try {
			device.setHardwareState(hardwareHelper);
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		} catch (Exception e) {
			Log.error(e);
			// A fresh result is built so that no SUCCESS state set before the failure remains.
			qtpExecutionResult = new QTPExecutionResult();
			qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED, e);
		}
		return qtpExecutionResult;
	}

	/**
 	 * @param device the device to get the current state from 
 	 * @param hardware the hardware command
 	 * @return the hardwareHelper holding the new state
     */
	protected abstract HardwareHelper.OrientationHelper createHardwareHelper(Device device, Hardware hardware);
}
