// Replacement of outside code: the answer to an application request: the application and its files (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The answer to an application request: the application and its files.
 */
public class ApplicationInfoResponse extends NetMessage
{
	private ApplicationDescriptor m_applicationDescriptor;
	private ApplicationFileDescriptor[] m_applicationFileDescriptor = new ApplicationFileDescriptor[0];

	public ApplicationInfoResponse()
	{
	}

	/**
	 * @return the message as a {@code ApplicationInfoResponse}, or null when it is another kind of message
	 */
	public static ApplicationInfoResponse factory(NetMessage message)
	{
		return message instanceof ApplicationInfoResponse ? (ApplicationInfoResponse) message : null;
	}

	public ApplicationDescriptor getApplicationDescriptor()
	{
		return m_applicationDescriptor;
	}

	public void setApplicationDescriptor(ApplicationDescriptor applicationDescriptor)
	{
		m_applicationDescriptor = applicationDescriptor;
	}

	public ApplicationFileDescriptor[] getApplicationFileDescriptor()
	{
		return m_applicationFileDescriptor;
	}

	public void setApplicationFileDescriptor(ApplicationFileDescriptor[] applicationFileDescriptor)
	{
		m_applicationFileDescriptor = applicationFileDescriptor != null ? applicationFileDescriptor : new ApplicationFileDescriptor[0];
	}
}
