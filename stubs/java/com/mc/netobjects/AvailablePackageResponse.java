// Replacement of outside code: the device packages a customer may add (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The device packages a customer may add.
 */
public class AvailablePackageResponse extends NetMessage
{
	private Package[] m_package = new Package[0];

	public AvailablePackageResponse()
	{
	}

	/**
	 * @return the message as a {@code AvailablePackageResponse}, or null when it is another kind of message
	 */
	public static AvailablePackageResponse factory(NetMessage message)
	{
		return message instanceof AvailablePackageResponse ? (AvailablePackageResponse) message : null;
	}

	public Package[] getPackage()
	{
		return m_package;
	}

	public void setPackage(Package[] packageValue)
	{
		m_package = packageValue != null ? packageValue : new Package[0];
	}
}
