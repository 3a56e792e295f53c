// Replacement of outside code: the usage tips of a device (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * The usage tips of a device.
 */
public class DeviceUsageTip
{
	private String m_usageTipHTML;

	public DeviceUsageTip()
	{
	}

	public String getUsageTipHTML()
	{
		return m_usageTipHTML;
	}

	public void setUsageTipHTML(String usageTipHTML)
	{
		m_usageTipHTML = usageTipHTML;
	}
}
