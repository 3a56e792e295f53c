// Replacement of outside code: an e-mail notification (subject and HTML body).
package com.mc.common.notification;

/** A notification to send: a subject and an HTML body. */
public class NotificationMessage
{
	private final String m_subject;
	private final String m_body;

	public NotificationMessage(String subject, String body)
	{
		m_subject = subject;
		m_body = body;
	}

	public String getSubject()
	{
		return m_subject;
	}

	public String getBody()
	{
		return m_body;
	}
}
