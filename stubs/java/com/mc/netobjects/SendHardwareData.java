// Replacement of outside code: a notification that a device's hardware state changed (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A notification that a device's hardware state changed.
 */
public class SendHardwareData extends NetMessage
{
	private int m_mcd;
	private HardwareControl m_hardwareControl;

	public SendHardwareData()
	{
	}

	/**
	 * @return the message as a {@code SendHardwareData}, or null when it is another kind of message
	 */
	public static SendHardwareData factory(NetMessage message)
	{
		return message instanceof SendHardwareData ? (SendHardwareData) message : null;
	}

	public int getMCD()
	{
		return m_mcd;
	}

	public void setMCD(int mcd)
	{
		m_mcd = mcd;
	}

	public HardwareControl getHardwareControl()
	{
		return m_hardwareControl;
	}

	public void setHardwareControl(HardwareControl hardwareControl)
	{
		m_hardwareControl = hardwareControl;
	}
}
