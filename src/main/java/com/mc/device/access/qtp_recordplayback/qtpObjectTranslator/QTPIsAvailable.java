/*
 * Answers the IsAvailable command from two sources: the device's status and the lock flag of its
 * model in the default device manager. It reports SUCCESS when the device can be used, and
 * DEVICE_IS_NOT_AVAILABLE with the device ID otherwise.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.DeviceStatus;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

/**
 * Checks whether a device is available.
 *
 */
public class QTPIsAvailable extends QTPDevice implements IQTPExecutor {
	public static final String DA_OBJECT_TYPE = "command";

	public QTPIsAvailable(int mcd, String deviceName, DataNode incomingDataNode) {
		super(mcd, deviceName);
	}

	public QTPIsAvailable() {
		super();
	}

	/**
	 *
	 * @return Always KDADevice
	 */
	@Override
	public String getQTPObjectType() {
		return "KDADevice";
	}

	@Override
	public boolean isSupportedCommand(String command) {
		return "IsAvailable".equals(command);
	}

	@Override
	public boolean isLockDeviceForRun(){
		// Execute only reads status and lock state, so this check does not ask for the device to
		// be locked for the run.
		return false;
	}
	
	@Override
	public QTPExecutionResult execute(Device device, IScriptContext scriptContext)
			throws ScriptFailureException, InterruptedException, DeviceExecutionException {
		DeviceStatus deviceStatus = device.getDeviceStatus();
		
		//Get locked status
		DeviceModel deviceModel = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device.getID());
		boolean islockedByMe = deviceModel.isLocked();
				
		
		//Available, or locked by me and not being cleaned
		boolean isAvailable = deviceStatus.isAvailable() || (islockedByMe && !deviceStatus.isBeingCleaned());

		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		if (isAvailable) {
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		} else {
			qtpExecutionResult.setResult(QTP_RETURN_CODE.DEVICE_IS_NOT_AVAILABLE, device.getID());
		}
		return qtpExecutionResult;
	}

}
