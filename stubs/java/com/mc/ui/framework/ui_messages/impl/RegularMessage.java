// Replacement of outside code: a UI message of a kind (info, warning, error...) with an optional action.
package com.mc.ui.framework.ui_messages.impl;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.Action;

/**
 * A message of a type, which sets its icon and colour, that may offer an action as a link.
 */
public class RegularMessage extends UIMessage
{
	/** The kind of message. */
	public enum Type
	{
		REGULAR, INFO, SUCCESS, WARNING, ERROR
	}

	private final Type m_type;
	private Action m_action = null;
	private boolean m_closeOnActionExecuted = false;
	private boolean m_isShowTimestamp = true;
	private volatile boolean m_isMessageClosed = false;

	public RegularMessage(String message, Type type, Context context)
	{
		super(message, context);
		m_type = type == null ? Type.REGULAR : type;
	}

	public Type getType()
	{
		return m_type;
	}

	public Action getAction()
	{
		return m_action;
	}

	public void setAction(Action action)
	{
		m_action = action;
	}

	public boolean isCloseOnActionExecuted()
	{
		return m_closeOnActionExecuted;
	}

	/** With true, the message's panel closes once its action ran. */
	public void setCloseOnActionExecuted(boolean closeOnActionExecuted)
	{
		m_closeOnActionExecuted = closeOnActionExecuted;
	}

	public boolean isShowTimestamp()
	{
		return m_isShowTimestamp;
	}

	/** Whether the panel shows the time the message was made. */
	public void setShowTimestamp(boolean isShowTimestamp)
	{
		m_isShowTimestamp = isShowTimestamp;
	}

	/** Whether the user closed the message's panel. */
	public boolean isMessageClosed()
	{
		return m_isMessageClosed;
	}

	public void setMessageClosed()
	{
		m_isMessageClosed = true;
	}

	/** Forgets that the user closed the message, so it can show again. */
	public void clearCloseState()
	{
		m_isMessageClosed = false;
	}
}
