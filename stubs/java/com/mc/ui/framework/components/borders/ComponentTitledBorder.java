// Replacement of outside code: a titled border whose title is a check box that enables the framed panel.
package com.mc.ui.framework.components.borders;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * An etched frame with a check box drawn in its top edge. Clicking the check box toggles it, and
 * the framed panel's children are enabled while it is checked.
 */
public class ComponentTitledBorder implements Border
{
	private static final int s_OFFSET = 6;

	private final JCheckBox m_checkBox;
	private final JComponent m_panel;
	private final Border m_border = BorderFactory.createEtchedBorder();
	private final Rectangle m_checkBoxBounds = new Rectangle();

	public ComponentTitledBorder(JCheckBox checkBox, JComponent panel)
	{
		m_checkBox = checkBox;
		m_panel = panel;
		m_checkBox.setOpaque(true);
		panel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (m_checkBoxBounds.contains(e.getPoint()) && m_checkBox.isEnabled())
				{
					m_checkBox.doClick(0);
				}
			}
		});
		m_checkBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				enableChildren(m_panel, m_checkBox.isSelected());
				m_panel.repaint();
			}
		});
	}

	private static void enableChildren(Container container, boolean enabled)
	{
		for (Component child : container.getComponents())
		{
			child.setEnabled(enabled);
			if (child instanceof Container)
			{
				enableChildren((Container) child, enabled);
			}
		}
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Insets insets = getBorderInsets(c);
		int top = y + (insets.top - m_border.getBorderInsets(c).top) / 2;
		m_border.paintBorder(c, g, x, top, width, height - (top - y));
		Dimension size = m_checkBox.getPreferredSize();
		m_checkBoxBounds.setBounds(x + s_OFFSET, y, size.width, size.height);
		m_checkBox.setBackground(c.getBackground());
		SwingUtilities.paintComponent(g, m_checkBox, (Container) c, m_checkBoxBounds);
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		Insets insets = m_border.getBorderInsets(c);
		Dimension size = m_checkBox.getPreferredSize();
		return new Insets(Math.max(insets.top, size.height), insets.left, insets.bottom, insets.right);
	}

	@Override
	public boolean isBorderOpaque()
	{
		return true;
	}
}
