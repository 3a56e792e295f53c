// Replacement of outside code: the check of a device sharing code the user entered (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The check of a device sharing code the user entered.
 */
public class InvalidDeviceSharingCodeEntered extends NetMessage
{
	private boolean m_isValid;

	public InvalidDeviceSharingCodeEntered()
	{
	}

	/**
	 * @return the message as a {@code InvalidDeviceSharingCodeEntered}, or null when it is another kind of message
	 */
	public static InvalidDeviceSharingCodeEntered factory(NetMessage message)
	{
		return message instanceof InvalidDeviceSharingCodeEntered ? (InvalidDeviceSharingCodeEntered) message : null;
	}

	public boolean getIsValid()
	{
		return m_isValid;
	}

	public void setIsValid(boolean isValid)
	{
		m_isValid = isValid;
	}
}
