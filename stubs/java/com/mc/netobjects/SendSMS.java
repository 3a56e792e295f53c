// Replacement of outside code: a request to send a text message to a phone number from a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to send a text message to a phone number from a device.
 */
public class SendSMS extends NetMessage
{
	private String m_deviceId;
	private String m_phoneNumber;
	private String m_textMessage;

	public SendSMS()
	{
	}

	public String getDeviceId()
	{
		return m_deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		m_deviceId = deviceId;
	}

	public String getPhoneNumber()
	{
		return m_phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		m_phoneNumber = phoneNumber;
	}

	public String getTextMessage()
	{
		return m_textMessage;
	}

	public void setTextMessage(String textMessage)
	{
		m_textMessage = textMessage;
	}
}
