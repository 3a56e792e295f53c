// Replacement of outside code: a request to download a BREW file from a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request to download a BREW file from a device.
 */
public class DownloadBrewFile extends NetMessage
{
	private String m_fileName;
	private int m_commPort;

	public DownloadBrewFile()
	{
	}

	public String getFileName()
	{
		return m_fileName;
	}

	public void setFileName(String fileName)
	{
		m_fileName = fileName;
	}

	public int getCommPort()
	{
		return m_commPort;
	}

	public void setCommPort(int commPort)
	{
		m_commPort = commPort;
	}
}
