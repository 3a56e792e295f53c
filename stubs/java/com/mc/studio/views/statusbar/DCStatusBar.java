// Stand-in for the studio program: the status bar along the bottom of the studio window.
package com.mc.studio.views.statusbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A status message on the left and the plug-ins' items on the right, in the order added.
 */
public class DCStatusBar extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** Border of each item, with a thin line to the left of it. */
	public static final Border s_itemBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY),
			BorderFactory.createEmptyBorder(1, 3, 1, 3));

	/** Size of a button item. */
	public static final Dimension s_BUTTON_SIZE = new Dimension(24, 20);

	/**
	 * A status bar button whose background is a top-to-bottom gradient between two colors.
	 */
	public static class DCGradientButton extends JButton
	{
		private static final long serialVersionUID = 1L;

		private final Color m_topColor;
		private final Color m_bottomColor;

		public DCGradientButton(Color topColor, Color bottomColor)
		{
			m_topColor = topColor;
			m_bottomColor = bottomColor;
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			final Graphics2D g2 = (Graphics2D) g.create();
			g2.setPaint(new GradientPaint(0, 0, m_topColor, 0, getHeight(), m_bottomColor));
			g2.fillRect(0, 0, getWidth(), getHeight());
			g2.dispose();
			super.paintComponent(g);
		}
	}

	private final JLabel m_statusLabel = new JLabel(" ");
	private final JPanel m_itemsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

	public DCStatusBar()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(2, 5, 2, 2)));
		m_itemsPanel.setOpaque(false);
		add(m_statusLabel, BorderLayout.CENTER);
		add(m_itemsPanel, BorderLayout.EAST);
	}

	/**
	 * Shows the message; null or empty clears it. Safe to call from any thread.
	 */
	public void setStatusMessage(final String message)
	{
		runOnUIThread(new Runnable()
		{
			public void run()
			{
				m_statusLabel.setText(message == null || message.isEmpty() ? " " : message);
			}
		});
	}

	/**
	 * Adds an item to the right of those already there.
	 */
	public void addStatusBarItem(final JComponent item)
	{
		runOnUIThread(new Runnable()
		{
			public void run()
			{
				m_itemsPanel.add(item);
				m_itemsPanel.revalidate();
				m_itemsPanel.repaint();
			}
		});
	}

	private static void runOnUIThread(Runnable runnable)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(runnable);
		}
	}
}
