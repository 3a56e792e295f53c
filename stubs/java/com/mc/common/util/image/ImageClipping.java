// Replacement of outside code: keeps points inside an image.
package com.mc.common.util.image;

import java.awt.Point;
import java.awt.image.BufferedImage;

/** Keeps points inside an image's bounds. */
public final class ImageClipping
{
	private ImageClipping()
	{
	}

	/** Moves both points, in place, to the nearest pixel inside the image. */
	public static void clipToImageDimension(Point start, Point end, BufferedImage image)
	{
		if (image == null)
		{
			return;
		}
		clip(start, image.getWidth(), image.getHeight());
		clip(end, image.getWidth(), image.getHeight());
	}

	private static void clip(Point point, int width, int height)
	{
		if (point != null)
		{
			point.x = Math.max(0, Math.min(width - 1, point.x));
			point.y = Math.max(0, Math.min(height - 1, point.y));
		}
	}
}
