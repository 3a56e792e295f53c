// Replacement of outside code: a column of UI message panels that keeps at most a given number.
package com.mc.ui.framework.ui_messages;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Each added message is shown by the panel MessagePanelCreator makes for it, newest last; past
 * the limit the oldest panels are removed.
 */
public class RegularMessagesHome extends JPanel implements MessageContainer
{
	private static final long serialVersionUID = 1L;

	private final int m_limit;

	public RegularMessagesHome(int limit)
	{
		m_limit = limit;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
	}

	@Override
	public void addMessage(UIMessage message)
	{
		JComponent panel = MessagePanelCreator.createMessagePanel(message);
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(panel);
		while (m_limit > 0 && getComponentCount() > m_limit)
		{
			remove(0);
		}
		revalidate();
		repaint();
	}
}
