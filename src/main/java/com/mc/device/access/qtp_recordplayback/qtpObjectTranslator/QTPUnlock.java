/*
 * Plays back an Unlock device command. execute acts only when the device reports itself locked: it
 * looks up the device model by the device's ID, calls unlockDevice with all five flags true, and
 * then fires a BEING_RELEASED acquisition-state event through the device manager. A SUCCESS result
 * is returned whether or not an unlock happened, and isLockDeviceForRun reports false.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

public class QTPUnlock extends QTPDevice implements IQTPExecutor {

	public static final String DA_OBJECT_TYPE = "command";

	public QTPUnlock(int mcdid, String deviceName, DataNode incomingDataNode) {
		super(mcdid, deviceName);
	}

	public QTPUnlock() {
		super();
	}

	@Override
	public String getQTPObjectType() {
		return "KDADevice";
	}

	@Override
	public boolean isSupportedCommand(String command) {
		// The match is exact and case-sensitive.
		return "Unlock".equals(command);
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context) throws ScriptFailureException, InterruptedException, DeviceExecutionException {
		if (device.isLocked()) {
			// The model is looked up by device ID, whereas the pick translator uses the jumper
			// position.
			DeviceModel deviceModel = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device.getID());
			DeviceIF dev = deviceModel.getDeviceIF();
			dev.unlockDevice(true, true, true, true, true);
			// The event is fired only after unlockDevice returns; an exception from the unlock
			// propagates and no event is sent.
			DeviceAccessContext.getDefaultContext().getDeviceManager().getDeviceEventSupport().fireDeviceAcquisitionState(deviceModel, 0 ,DeviceLockState.AcquisitionState.BEING_RELEASED);
		}

		QTPExecutionResult rtnResult = new QTPExecutionResult();
		rtnResult.setResult(QTP_RETURN_CODE.SUCCESS);
		return rtnResult;
	}

	@Override
	public boolean isLockDeviceForRun() {
		return false;
	}
}
