// Replacement of outside code: a UI message of the warning kind.
package com.mc.ui.framework.ui_messages.impl;

import com.mc.ui.framework.Context;

/**
 * A regular message of type WARNING.
 */
public class WarningMessage extends RegularMessage
{
	public WarningMessage(String message, Context context)
	{
		super(message, Type.WARNING, context);
	}
}
