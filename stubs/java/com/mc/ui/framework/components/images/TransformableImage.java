// Replacement of outside code: a selectable image shown through a black-and-white transformation, as text reading sees it.
package com.mc.ui.framework.components.images;

import java.awt.image.BufferedImage;

/**
 * Shows the image as the text reader will see it. The transformation parameter is a code in the
 * thousands (1 black/white, 2 contrast, 3 foreground colour, 4 background colour) plus a value;
 * code 0 shows the image as it is. While changes are stopped, the image stays as it is shown and
 * cannot be selected. clearTransformations shows the original image.
 */
public class TransformableImage extends SelectableImage
{
	private static final long serialVersionUID = 1L;

	private int m_foregroundColor = 0x000000;
	private int m_backgroundColor = 0xFFFFFF;
	private int m_transformationParameter = 0;
	private boolean m_isStopChanging = false;
	private BufferedImage m_transformed = null;

	public TransformableImage()
	{
	}

	public void setForegroundColor(int rgb)
	{
		m_foregroundColor = rgb & 0xFFFFFF;
		transform();
	}

	public void setBackgroundColor(int rgb)
	{
		m_backgroundColor = rgb & 0xFFFFFF;
		transform();
	}

	public void setTransformationParameter(int parameter)
	{
		m_transformationParameter = parameter;
		transform();
	}

	public void clearTransformations()
	{
		m_transformationParameter = 0;
		m_transformed = null;
		repaint();
	}

	/** With true, the view stays as it is and no area can be selected. */
	public void setStopChanging(boolean isStopChanging)
	{
		m_isStopChanging = isStopChanging;
		setSelectable(!isStopChanging);
	}

	@Override
	public void setImage(BufferedImage image)
	{
		super.setImage(image);
		transform();
	}

	/** The image as shown (transformed when a transformation is set). */
	@Override
	public BufferedImage getImage()
	{
		return m_transformed != null ? m_transformed : super.getImage();
	}

	private void transform()
	{
		if (m_isStopChanging)
		{
			return;
		}
		BufferedImage image = super.getImage();
		int code = Math.round(m_transformationParameter / 1000f);
		int value = m_transformationParameter - 1000 * code;
		if (image == null || code <= 0 || code > 4)
		{
			m_transformed = null;
			repaint();
			return;
		}
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				int rgb = image.getRGB(x, y) & 0xFFFFFF;
				boolean ink;
				switch (code)
				{
				case 1:
					ink = gray(rgb) < 128 + value;
					break;
				case 2:
					int contrasted = 128 + (gray(rgb) - 128) * (100 + Math.max(0, value)) / 100;
					ink = Math.abs(contrasted - gray(m_foregroundColor)) < 128;
					break;
				case 3:
					ink = distance(rgb, m_foregroundColor) <= value;
					break;
				default:
					ink = distance(rgb, m_backgroundColor) > value;
					break;
				}
				result.setRGB(x, y, ink ? 0x000000 : 0xFFFFFF);
			}
		}
		m_transformed = result;
		repaint();
	}

	private static int gray(int rgb)
	{
		return (((rgb >> 16) & 0xFF) * 30 + ((rgb >> 8) & 0xFF) * 59 + (rgb & 0xFF) * 11) / 100;
	}

	private static int distance(int a, int b)
	{
		return Math.max(Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF)),
				Math.max(Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF)), Math.abs((a & 0xFF) - (b & 0xFF))));
	}
}
