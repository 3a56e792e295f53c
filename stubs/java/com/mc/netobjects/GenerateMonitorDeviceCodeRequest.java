// Replacement of outside code: a request for the code that lets others monitor a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for the code that lets others monitor a device.
 */
public class GenerateMonitorDeviceCodeRequest extends NetMessage
{
	private int m_deviceID;
	private String m_deviceName;
	private boolean m_generatedCodeCheckOnly;
	private String m_inviteeCode;

	public GenerateMonitorDeviceCodeRequest()
	{
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public String getDeviceName()
	{
		return m_deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		m_deviceName = deviceName;
	}

	public boolean getGeneratedCodeCheckOnly()
	{
		return m_generatedCodeCheckOnly;
	}

	public void setGeneratedCodeCheckOnly(boolean generatedCodeCheckOnly)
	{
		m_generatedCodeCheckOnly = generatedCodeCheckOnly;
	}

	public String getInviteeCode()
	{
		return m_inviteeCode;
	}

	public void setInviteeCode(String inviteeCode)
	{
		m_inviteeCode = inviteeCode;
	}
}
