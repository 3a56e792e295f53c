// Replacement of outside code: the devices that match a feature filter (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The devices that match a feature filter.
 */
public class DeviceFilterResponse extends NetMessage
{
	private boolean m_success;
	private DeviceMCDs[] m_deviceMCDs = new DeviceMCDs[0];

	public DeviceFilterResponse()
	{
	}

	/**
	 * @return the message as a {@code DeviceFilterResponse}, or null when it is another kind of message
	 */
	public static DeviceFilterResponse factory(NetMessage message)
	{
		return message instanceof DeviceFilterResponse ? (DeviceFilterResponse) message : null;
	}

	public boolean getSuccess()
	{
		return m_success;
	}

	public void setSuccess(boolean success)
	{
		m_success = success;
	}

	public DeviceMCDs[] getDeviceMCDs()
	{
		return m_deviceMCDs;
	}

	public void setDeviceMCDs(DeviceMCDs[] deviceMCDs)
	{
		m_deviceMCDs = deviceMCDs != null ? deviceMCDs : new DeviceMCDs[0];
	}
}
