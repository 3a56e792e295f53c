// Replacement of outside code: turns a UI message into its panel, through the registered factories.
package com.mc.ui.framework.ui_messages;

import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.ui_messages.panels.RegularMessagePanel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The factories are asked in the order they were registered; the first panel made wins. A
 * message no factory knows gets the regular message panel when it is a RegularMessage, else a
 * plain label with its text.
 */
public final class MessagePanelCreator
{
	private static final List<MessagePanelFactory> s_factories = new CopyOnWriteArrayList<MessagePanelFactory>();

	private MessagePanelCreator()
	{
	}

	public static void registerFactory(MessagePanelFactory factory)
	{
		if (factory != null && !s_factories.contains(factory))
		{
			s_factories.add(factory);
		}
	}

	public static void unregisterFactory(MessagePanelFactory factory)
	{
		s_factories.remove(factory);
	}

	public static JComponent createMessagePanel(UIMessage message)
	{
		for (MessagePanelFactory factory : s_factories)
		{
			JComponent panel = factory.createMessagePanel(message);
			if (panel != null)
			{
				return panel;
			}
		}
		if (message instanceof RegularMessage)
		{
			return new RegularMessagePanel((RegularMessage) message);
		}
		return new JLabel(message.getMessage());
	}
}
