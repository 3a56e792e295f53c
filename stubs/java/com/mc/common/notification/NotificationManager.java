// Replacement of outside code: sends notifications by e-mail (here: into a local outbox folder).
package com.mc.common.notification;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sends notifications. There is no mail server: each e-mail is written as a message file
 * ({@code .eml}) into {@code <install dir>/outbox}, where a mail program can pick it up.
 */
public class NotificationManager
{
	private final DataAccess m_dataAccess;

	public NotificationManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
	}

	/**
	 * Writes the message, addressed to the recipient, into the outbox.
	 *
	 * @return whether it was written
	 */
	public boolean emailMessage(NotificationMessage message, String recipient)
	{
		if (recipient == null || recipient.trim().isEmpty())
		{
			Log.info("Notification '" + message.getSubject() + "' has no recipient; not sent");
			return false;
		}
		String sender = m_dataAccess != null && m_dataAccess.getMuser() != null ? m_dataAccess.getMuser().getEmail() : null;
		StringBuilder mail = new StringBuilder();
		if (sender != null)
		{
			mail.append("From: ").append(sender).append("\r\n"); // No i18n
		}
		mail.append("To: ").append(recipient.trim()).append("\r\n"); // No i18n
		mail.append("Subject: ").append(message.getSubject()).append("\r\n"); // No i18n
		mail.append("Content-Type: text/html; charset=UTF-8\r\n\r\n"); // No i18n
		mail.append(message.getBody());
		File outbox = new File(Config.getInstallDir(), "outbox"); // No i18n
		String name = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".eml"; // No i18n
		try
		{
			Files.createDirectories(outbox.toPath());
			Files.write(new File(outbox, name).toPath(), mail.toString().getBytes(StandardCharsets.UTF_8));
			Log.info("Notification '" + message.getSubject() + "' for " + recipient + " written to " + outbox);
			return true;
		}
		catch (IOException e)
		{
			Log.error("Cannot write notification to " + outbox, e);
			return false;
		}
	}
}
