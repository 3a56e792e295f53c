// Replacement of outside code: a component that shows UI messages.
package com.mc.ui.framework.ui_messages;

/**
 * Something in the UI that can show a message.
 */
public interface MessageContainer
{
	void addMessage(UIMessage message);
}
