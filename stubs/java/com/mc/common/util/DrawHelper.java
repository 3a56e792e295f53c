// Replacement of outside code: small drawing helpers.
package com.mc.common.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/** Draws framed images and progress bars. */
public final class DrawHelper
{
	private DrawHelper()
	{
	}

	/** Draws the image at (x, y) with a border of that width around it. */
	public static void drawBorderedImage(Graphics g, int x, int y, int border, Image image)
	{
		if (image == null)
		{
			return;
		}
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		Color old = g.getColor();
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < border; i++)
		{
			g.drawRect(x + i, y + i, width + 2 * (border - i) - 1, height + 2 * (border - i) - 1);
		}
		g.setColor(old);
		g.drawImage(image, x + border, y + border, null);
	}

	/** Draws a progress bar in the rectangle, filled to percent, with the caption on it. */
	public static void drawProgress(Graphics g, Rectangle area, int border, String caption, int percent)
	{
		Color old = g.getColor();
		g.setColor(Color.WHITE);
		g.fillRect(area.x, area.y, area.width, area.height);
		g.setColor(new Color(0x4A90D9));
		int filled = (area.width - 2 * border) * Math.max(0, Math.min(100, percent)) / 100;
		g.fillRect(area.x + border, area.y + border, filled, area.height - 2 * border);
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < border; i++)
		{
			g.drawRect(area.x + i, area.y + i, area.width - 2 * i - 1, area.height - 2 * i - 1);
		}
		if (caption != null)
		{
			FontMetrics metrics = g.getFontMetrics();
			int textX = area.x + (area.width - metrics.stringWidth(caption)) / 2;
			int textY = area.y + (area.height + metrics.getAscent() - metrics.getDescent()) / 2;
			g.setColor(Color.BLACK);
			g.drawString(caption, textX, textY);
		}
		g.setColor(old);
	}
}
