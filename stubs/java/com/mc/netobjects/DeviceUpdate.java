// Replacement of outside code: a device's status: online, available, owner (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A device's status: online, available, owner.
 */
public class DeviceUpdate extends NetMessage
{
	private int m_mcd;
	private int m_deviceID;
	private boolean m_deviceOnline;
	private boolean m_deviceAvailable;
	private int m_deviceOwnerUserID;

	public DeviceUpdate()
	{
	}

	/**
	 * @return the message as a {@code DeviceUpdate}, or null when it is another kind of message
	 */
	public static DeviceUpdate factory(NetMessage message)
	{
		return message instanceof DeviceUpdate ? (DeviceUpdate) message : null;
	}

	public int getMCD()
	{
		return m_mcd;
	}

	public void setMCD(int mcd)
	{
		m_mcd = mcd;
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public boolean getDeviceOnline()
	{
		return m_deviceOnline;
	}

	public void setDeviceOnline(boolean deviceOnline)
	{
		m_deviceOnline = deviceOnline;
	}

	public boolean getDeviceAvailable()
	{
		return m_deviceAvailable;
	}

	public void setDeviceAvailable(boolean deviceAvailable)
	{
		m_deviceAvailable = deviceAvailable;
	}

	public int getDeviceOwnerUserID()
	{
		return m_deviceOwnerUserID;
	}

	public void setDeviceOwnerUserID(int deviceOwnerUserID)
	{
		m_deviceOwnerUserID = deviceOwnerUserID;
	}
}
