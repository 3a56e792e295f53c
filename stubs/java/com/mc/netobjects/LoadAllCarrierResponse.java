// Replacement of outside code: every carrier network (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * Every carrier network.
 */
public class LoadAllCarrierResponse extends NetMessage
{
	private boolean m_success;
	private DeviceCarrier[] m_deviceCarrier = new DeviceCarrier[0];

	public LoadAllCarrierResponse()
	{
	}

	/**
	 * @return the message as a {@code LoadAllCarrierResponse}, or null when it is another kind of message
	 */
	public static LoadAllCarrierResponse factory(NetMessage message)
	{
		return message instanceof LoadAllCarrierResponse ? (LoadAllCarrierResponse) message : null;
	}

	public boolean getSuccess()
	{
		return m_success;
	}

	public void setSuccess(boolean success)
	{
		m_success = success;
	}

	public DeviceCarrier[] getDeviceCarrier()
	{
		return m_deviceCarrier;
	}

	public void setDeviceCarrier(DeviceCarrier[] deviceCarrier)
	{
		m_deviceCarrier = deviceCarrier != null ? deviceCarrier : new DeviceCarrier[0];
	}
}
