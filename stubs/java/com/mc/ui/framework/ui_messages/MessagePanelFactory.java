// Replacement of outside code: builds the panel that shows a kind of UI message.
package com.mc.ui.framework.ui_messages;

import javax.swing.JComponent;

/**
 * Builds the panel of the messages it knows, and returns null for any other.
 */
public interface MessagePanelFactory
{
	JComponent createMessagePanel(UIMessage message);
}
