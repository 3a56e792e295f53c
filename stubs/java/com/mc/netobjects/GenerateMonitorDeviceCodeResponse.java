// Replacement of outside code: the code that lets others monitor a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The code that lets others monitor a device.
 */
public class GenerateMonitorDeviceCodeResponse extends NetMessage
{
	private String m_displayCode;
	private boolean m_isCodeGenerated;

	public GenerateMonitorDeviceCodeResponse()
	{
	}

	/**
	 * @return the message as a {@code GenerateMonitorDeviceCodeResponse}, or null when it is another kind of message
	 */
	public static GenerateMonitorDeviceCodeResponse factory(NetMessage message)
	{
		return message instanceof GenerateMonitorDeviceCodeResponse ? (GenerateMonitorDeviceCodeResponse) message : null;
	}

	public String getDisplayCode()
	{
		return m_displayCode;
	}

	public void setDisplayCode(String displayCode)
	{
		m_displayCode = displayCode;
	}

	public boolean getIsCodeGenerated()
	{
		return m_isCodeGenerated;
	}

	public void setIsCodeGenerated(boolean isCodeGenerated)
	{
		m_isCodeGenerated = isCodeGenerated;
	}
}
