// Replacement of outside code: tabs drawn with rounded top corners.
package com.mc.ui.framework.components.tabs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Each tab is filled and outlined as a rounded rectangle.
 */
public class RoundedTabbedPaneUI extends BasicTabbedPaneUI
{
	private static final int s_ARC = 8;

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(isSelected ? Color.WHITE : new Color(228, 228, 228));
		g2.fillRoundRect(x, y, w, h + s_ARC, s_ARC, s_ARC);
		g2.dispose();
	}

	@Override
	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(new Color(170, 170, 170));
		g2.drawRoundRect(x, y, w - 1, h + s_ARC, s_ARC, s_ARC);
		g2.dispose();
	}
}
