// Replacement of outside code: makes the injector of the web test script for a device's browser.
package com.mc.api.webtest;

import com.mc.device.commands.DeviceCommandList;

public class JavascriptInjectorFactory
{
	private final DeviceCommandList m_commandList;
	private final int m_mcd;

	public JavascriptInjectorFactory(DeviceCommandList commandList, int mcd)
	{
		m_commandList = commandList;
		m_mcd = mcd;
	}

	public JavascriptInjector newInstance()
	{
		return new JavascriptInjector(m_commandList, m_mcd);
	}
}
