package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

/**
 * A translated QTP command that can run on a device.
 */
public interface IQTPExecutor
{
	/**
	 * Runs the command on the device.
	 *
	 * @param context the script context, or null when run outside a script
	 * @return the result; never null for a command that ran
	 */
	QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException, DeviceExecutionException;
}
