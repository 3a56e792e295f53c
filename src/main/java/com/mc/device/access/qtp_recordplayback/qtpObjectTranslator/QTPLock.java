/*
 * Handles a Lock command. It claims the command name Lock, reports the KDADevice object type, and
 * asks for the device to be locked during the run. On execution it touches no device and just
 * returns SUCCESS.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

public class QTPLock extends QTPDevice implements IQTPExecutor {
	public QTPLock(int mcd, String version, DataNode node) {

		super(mcd, version);
	}

	public QTPLock() {
	}

	public final static String DA_OBJECT_TYPE = "command";

	// method for parser if it is a supported non-DA command
	@Override
	public String getQTPObjectType() {
		return "KDADevice";
	}

	@Override
	public boolean isSupportedCommand(String command) {
		// Calling equals on the literal makes a null command return false.
		boolean result = "Lock".equals(command);
		return result;
	}

	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException,
			DeviceExecutionException {
		QTPExecutionResult  qtpExecutionResult = new QTPExecutionResult();
		qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		return qtpExecutionResult;
	}
	
	public boolean isLockDeviceForRun() {
		return true;
	}


}
