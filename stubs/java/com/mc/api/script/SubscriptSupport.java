// Replacement of outside code: runs common device jobs (e.g. opening a browser) as one sub-script.
package com.mc.api.script;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.commands.DeviceCommandList;

public class SubscriptSupport
{
	/**
	 * Closes the browser sessions and clears the cache when asked, then opens the address; stops
	 * at the first step that fails.
	 * @param errorMessageOut gets the failing step's error
	 * @return true when every step worked
	 */
	public static boolean runOpenBrowser(DeviceIF device, String url, boolean clearCache, boolean closeAllBrowserSessions, StringBuilder errorMessageOut)
	{
		final DeviceCommandList commands = DeviceCommandList.getDeviceCommandList(device);
		if (commands == null)
		{
			errorMessageOut.append("No command list for ").append(device);
			return false;
		}
		if (closeAllBrowserSessions && !commands.killBrowserWait(errorMessageOut))
			return false;
		if (clearCache && !commands.clearCacheWait(errorMessageOut))
			return false;
		return commands.openUrlWait(url, errorMessageOut);
	}
}
