// Replacement of outside code: the answer to a BREW file download: the file's bytes or why it failed (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to a BREW file download: the file's bytes or why it failed.
 */
public class BrewDownloadFileResponse extends NetMessage
{
	private boolean m_success;
	private String m_failureMessage;
	private BinaryData m_applicationData;

	public BrewDownloadFileResponse()
	{
	}

	/**
	 * @return the message as a {@code BrewDownloadFileResponse}, or null when it is another kind of message
	 */
	public static BrewDownloadFileResponse factory(NetMessage message)
	{
		return message instanceof BrewDownloadFileResponse ? (BrewDownloadFileResponse) message : null;
	}

	public boolean getSuccess()
	{
		return m_success;
	}

	public void setSuccess(boolean success)
	{
		m_success = success;
	}

	public String getFailureMessage()
	{
		return m_failureMessage;
	}

	public void setFailureMessage(String failureMessage)
	{
		m_failureMessage = failureMessage;
	}

	public BinaryData getApplicationData()
	{
		return m_applicationData;
	}

	public void setApplicationData(BinaryData applicationData)
	{
		m_applicationData = applicationData;
	}
}
