// Replacement of outside code: a device's usage tips (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A device's usage tips.
 */
public class DeviceUsageTipsResponse extends NetMessage
{
	private DeviceUsageTip m_deviceUsageTip;

	public DeviceUsageTipsResponse()
	{
	}

	/**
	 * @return the message as a {@code DeviceUsageTipsResponse}, or null when it is another kind of message
	 */
	public static DeviceUsageTipsResponse factory(NetMessage message)
	{
		return message instanceof DeviceUsageTipsResponse ? (DeviceUsageTipsResponse) message : null;
	}

	public DeviceUsageTip getDeviceUsageTip()
	{
		return m_deviceUsageTip;
	}

	public void setDeviceUsageTip(DeviceUsageTip deviceUsageTip)
	{
		m_deviceUsageTip = deviceUsageTip;
	}
}
