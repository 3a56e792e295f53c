// Replacement of outside code: a small flat button drawn as a cross, to close a panel or message.
package com.mc.ui.framework.components.buttons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A 14 pixel cross button without border or background.
 */
public class CloseButton extends JButton
{
	private static final long serialVersionUID = 1L;
	private static final int s_SIZE = 14;

	public CloseButton()
	{
		setIcon(new CrossIcon(new Color(90, 90, 90)));
		setRolloverIcon(new CrossIcon(Color.BLACK));
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setOpaque(false);
		setToolTipText("Close"); // No i18n
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setPreferredSize(new Dimension(s_SIZE + 2, s_SIZE + 2));
	}

	/** Shows the button as if the mouse were over it (or not). */
	public void setRolledOver(boolean isRolledOver)
	{
		getModel().setRollover(isRolledOver);
	}

	private static final class CrossIcon implements Icon
	{
		private final Color m_color;

		CrossIcon(Color color)
		{
			m_color = color;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(m_color);
			g2.setStroke(new BasicStroke(2f));
			g2.drawLine(x + 3, y + 3, x + s_SIZE - 4, y + s_SIZE - 4);
			g2.drawLine(x + s_SIZE - 4, y + 3, x + 3, y + s_SIZE - 4);
			g2.dispose();
		}

		@Override
		public int getIconWidth()
		{
			return s_SIZE;
		}

		@Override
		public int getIconHeight()
		{
			return s_SIZE;
		}
	}
}
