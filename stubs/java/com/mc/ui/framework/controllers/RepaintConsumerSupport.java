// Replacement of outside code: keeps the UI components that show some data, to repaint them when it changes.
package com.mc.ui.framework.controllers;

import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Consumers of a shared view. refreshConsumers repaints every consumer still shown.
 */
public class RepaintConsumerSupport
{
	private final List<JComponent> m_consumers = new ArrayList<JComponent>();

	public void addConsumer(JComponent consumer)
	{
		if (consumer == null)
		{
			return;
		}
		synchronized (m_consumers)
		{
			if (!m_consumers.contains(consumer))
			{
				m_consumers.add(consumer);
			}
		}
	}

	public void refreshConsumers()
	{
		List<JComponent> consumers;
		synchronized (m_consumers)
		{
			consumers = new ArrayList<JComponent>(m_consumers);
		}
		for (JComponent consumer : consumers)
		{
			UIThreadUtils.refreshLater(consumer);
		}
	}
}
