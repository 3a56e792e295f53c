// Replacement of outside code: the turning busy indicator drawn by the busy labels.
package com.mc.ui.framework.components.labels;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A ring of ticks, one of them dark; step() moves the dark tick round.
 */
class SpinnerIcon implements Icon
{
	private static final int s_TICKS = 8;

	private final int m_size;
	private int m_step = 0;

	SpinnerIcon(int size)
	{
		m_size = size;
	}

	void step()
	{
		m_step = (m_step + 1) % s_TICKS;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(Math.max(1.5f, m_size / 8f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		double center = m_size / 2.0;
		double inner = m_size / 4.0;
		double outer = m_size / 2.0 - 1;
		for (int i = 0; i < s_TICKS; i++)
		{
			int age = (m_step - i + s_TICKS) % s_TICKS;
			int grey = 60 + age * 22;
			g2.setColor(new Color(grey, grey, grey));
			double angle = 2 * Math.PI * i / s_TICKS;
			g2.drawLine(x + (int) (center + inner * Math.cos(angle)), y + (int) (center + inner * Math.sin(angle)),
					x + (int) (center + outer * Math.cos(angle)), y + (int) (center + outer * Math.sin(angle)));
		}
		g2.dispose();
	}

	@Override
	public int getIconWidth()
	{
		return m_size;
	}

	@Override
	public int getIconHeight()
	{
		return m_size;
	}
}
