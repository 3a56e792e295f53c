// Replacement of outside code: puts the web test script into the page shown by a device's browser.
package com.mc.api.webtest;

import com.mc.common.Log;
import com.mc.device.commands.DeviceCommandList;

public class JavascriptInjector
{
	/** The script: it marks the page as watched by the web test agent of the device. */
	private static final String SCRIPT = "javascript:(function(){window.__mcWebTest={mcd:%d};"
			+ "document.documentElement.setAttribute('data-mc-webtest','%d');})()";

	private final DeviceCommandList m_commandList;
	private final int m_mcd;

	JavascriptInjector(DeviceCommandList commandList, int mcd)
	{
		m_commandList = commandList;
		m_mcd = mcd;
	}

	/**
	 * Opens the script as a "javascript:" address in the device's browser.
	 * @return true when the device took it
	 */
	public boolean inject()
	{
		final StringBuilder error = new StringBuilder();
		final boolean done = m_commandList.openUrlWait(String.format(SCRIPT, m_mcd, m_mcd), error);
		if (!done)
			Log.error("Unable to inject the web test script on MCD " + m_mcd + ": " + error);
		return done;
	}
}
