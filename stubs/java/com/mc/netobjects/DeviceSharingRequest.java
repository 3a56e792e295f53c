// Replacement of outside code: a request to monitor a shared device, by the code its owner sent (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to monitor a shared device, by the code its owner sent.
 */
public class DeviceSharingRequest extends NetMessage
{
	private String m_emailCode;
	private boolean m_isCodeEntered;
	private UserInfo m_userInfo;

	public DeviceSharingRequest()
	{
	}

	public String getEmailCode()
	{
		return m_emailCode;
	}

	public void setEmailCode(String emailCode)
	{
		m_emailCode = emailCode;
	}

	public boolean getisCodeEntered()
	{
		return m_isCodeEntered;
	}

	public void setisCodeEntered(boolean isCodeEntered)
	{
		m_isCodeEntered = isCodeEntered;
	}

	public UserInfo getUserInfo()
	{
		return m_userInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		m_userInfo = userInfo;
	}
}
