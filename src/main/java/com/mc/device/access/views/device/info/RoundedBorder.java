/*
 * Draws a light gray, antialiased rounded rectangle around a component and reserves an equal inset
 * on every side, a quarter of the corner diameter plus one pixel, so content stays inside the
 * curve.
 */
package com.mc.device.access.views.device.info;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * A thin gray line around a component, with rounded corners of the given diameter.
 */
public class RoundedBorder extends AbstractBorder
{
	private static final long serialVersionUID = 1L;

	private static final Color s_lineColor = Color.lightGray;

	private final int m_radius;

	public RoundedBorder(int radius)
	{
		m_radius = radius;
	}

	@Override
	public void paintBorder(Component component, Graphics g, int x, int y, int width, int height)
	{
		// Paints on a copy of the graphics so the antialiasing hint and colour do not leak into
		// later painting; the finally disposes of that copy.
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(s_lineColor);
			// Subtracting one keeps the one-pixel line inside the bounds; full width and height
			// would clip the right and bottom edges.
			g2.drawRoundRect(x, y, width - 1, height - 1, m_radius, m_radius);
		}
		finally
		{
			g2.dispose();
		}
	}

	/** Keeps the content clear of the rounded corners. */
	@Override
	public Insets getBorderInsets(Component component)
	{
		// A radius of 12 gives an inset of 4; a radius of 0 still leaves 1 pixel for the line.
		int inset = m_radius / 4 + 1;
		return new Insets(inset, inset, inset, inset);
	}

	@Override
	public Insets getBorderInsets(Component component, Insets insets)
	{
		int inset = m_radius / 4 + 1;
		// Must compute the same inset as the other overload, but fills the given object rather
		// than making a new one.
		insets.set(inset, inset, inset, inset);
		return insets;
	}

	@Override
	public boolean isBorderOpaque()
	{
		// The area outside the rounded corners is not painted, so the background shows through
		// there.
		return false;
	}
}
