// Replacement of outside code: the devices of a package (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The devices of a package.
 */
public class PackageDeviceResponse extends NetMessage
{
	private DeviceDescriptor[] m_deviceDescriptor = new DeviceDescriptor[0];

	public PackageDeviceResponse()
	{
	}

	/**
	 * @return the message as a {@code PackageDeviceResponse}, or null when it is another kind of message
	 */
	public static PackageDeviceResponse factory(NetMessage message)
	{
		return message instanceof PackageDeviceResponse ? (PackageDeviceResponse) message : null;
	}

	public DeviceDescriptor[] getDeviceDescriptor()
	{
		return m_deviceDescriptor;
	}

	public void setDeviceDescriptor(DeviceDescriptor[] deviceDescriptor)
	{
		m_deviceDescriptor = deviceDescriptor != null ? deviceDescriptor : new DeviceDescriptor[0];
	}
}
