// Replacement of outside code: waits until an on-device object shows in the device layout.
package com.mc.device.commands.service;

import com.mc.common.ensemble.DeviceIF;
import com.mc.script.commands.element.HelperWaitObject;

import java.util.Vector;

public class OnDeviceAsyncWait
{
	/** The outcome of a wait. */
	public static class WaitStatus
	{
		public boolean result;
		public boolean complete;
		public String errorMessage = "";
	}

	/**
	 * Looks at the device layout until the helper's object is in it, or the timeout (seconds)
	 * passes.
	 */
	public static WaitStatus waitForObject(HelperWaitObject helper, int timeoutSeconds, DeviceIF device)
	{
		WaitStatus status = new WaitStatus();
		long end = System.currentTimeMillis() + Math.max(0, timeoutSeconds) * 1000L;
		StringBuilder error = new StringBuilder();
		do
		{
			Vector<LFrame> frames = OnDeviceLayoutService.requestFrames(device, error, null, null);
			if (frames != null && OnDeviceLayoutService.findFrame(frames, helper.getObjectId()) != null)
			{
				status.result = true;
				status.complete = true;
				return status;
			}
		}
		while (System.currentTimeMillis() < end && OnDeviceLayoutService.pause());
		status.complete = true;
		status.errorMessage = error.length() > 0 ? error.toString() : "Object not found: " + helper.getObjectId();
		return status;
	}
}
