// Replacement of outside code: a message shown to the user in a message area of the UI.
package com.mc.ui.framework.ui_messages;

import com.mc.ui.framework.Context;

import java.util.Date;

/**
 * A message text, the context it belongs to and the time it was made. Its panel comes from the
 * factories registered with MessagePanelCreator.
 */
public class UIMessage
{
	private final String m_message;
	private final Context m_context;
	private final Date m_timestamp = new Date();

	public UIMessage(String message, Context context)
	{
		m_message = message;
		m_context = context;
	}

	public String getMessage()
	{
		return m_message;
	}

	public Context getContext()
	{
		return m_context;
	}

	public Date getTimestamp()
	{
		return new Date(m_timestamp.getTime());
	}

	@Override
	public String toString()
	{
		return m_message;
	}
}
