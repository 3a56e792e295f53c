// Replacement of outside code: scales images.
package com.mc.common.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Scales images with bilinear interpolation. */
public final class ImageSizeHelper
{
	private ImageSizeHelper()
	{
	}

	/** @return the image scaled by the factors (the same image for 1.0, 1.0; null for null) */
	public static BufferedImage resize(BufferedImage image, double zoomX, double zoomY)
	{
		if (image == null || (zoomX == 1.0 && zoomY == 1.0))
		{
			return image;
		}
		int width = Math.max(1, (int) Math.round(image.getWidth() * zoomX));
		int height = Math.max(1, (int) Math.round(image.getHeight() * zoomY));
		return scale(image, width, height);
	}

	/** @return the image scaled, keeping its proportions, to fit in width x height */
	public static BufferedImage resizeToFit(BufferedImage image, int width, int height)
	{
		if (image == null)
		{
			return null;
		}
		double factor = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
		int w = Math.max(1, (int) Math.round(image.getWidth() * factor));
		int h = Math.max(1, (int) Math.round(image.getHeight() * factor));
		return scale(image, w, h);
	}

	private static BufferedImage scale(BufferedImage image, int width, int height)
	{
		BufferedImage result = new BufferedImage(width, height, image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, width, height, null);
		}
		finally
		{
			g.dispose();
		}
		return result;
	}
}
