// Replacement of outside code: a notification that a device's known issues, usage tips or ghosted state changed (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A notification that a device's known issues, usage tips or ghosted state changed.
 */
public class DeviceDataUpdate extends NetMessage
{
	private int m_mcd;
	private boolean m_hasKnownIssues;
	private boolean m_hasUsageTips;
	private boolean m_isGhosted;
	private String m_knownIssueData;

	public DeviceDataUpdate()
	{
	}

	/**
	 * @return the message as a {@code DeviceDataUpdate}, or null when it is another kind of message
	 */
	public static DeviceDataUpdate factory(NetMessage message)
	{
		return message instanceof DeviceDataUpdate ? (DeviceDataUpdate) message : null;
	}

	public int getMCD()
	{
		return m_mcd;
	}

	public void setMCD(int mcd)
	{
		m_mcd = mcd;
	}

	public boolean getHasKnownIssues()
	{
		return m_hasKnownIssues;
	}

	public void setHasKnownIssues(boolean hasKnownIssues)
	{
		m_hasKnownIssues = hasKnownIssues;
	}

	public boolean getHasUsageTips()
	{
		return m_hasUsageTips;
	}

	public void setHasUsageTips(boolean hasUsageTips)
	{
		m_hasUsageTips = hasUsageTips;
	}

	public boolean getIsGhosted()
	{
		return m_isGhosted;
	}

	public void setIsGhosted(boolean isGhosted)
	{
		m_isGhosted = isGhosted;
	}

	public String getKnownIssueData()
	{
		return m_knownIssueData;
	}

	public void setKnownIssueData(String knownIssueData)
	{
		m_knownIssueData = knownIssueData;
	}
}
