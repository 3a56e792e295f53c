// Replacement of outside code: image helpers (copy, turn, decode, raw pixel text).
package com.mc.common;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Image helpers. */
public final class ImageUtil
{
	private ImageUtil()
	{
	}

	private static int type(BufferedImage image)
	{
		return image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
	}

	/** @return a separate copy of the image */
	public static BufferedImage cloneBufferedImage(BufferedImage image)
	{
		if (image == null)
		{
			return null;
		}
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), type(image));
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	/** @return a new image: the image turned upside down (rotated by 180 degrees) */
	public static BufferedImage flipImageVertically(BufferedImage image)
	{
		int width = image.getWidth();
		int height = image.getHeight();
		BufferedImage result = new BufferedImage(width, height, type(image));
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				result.setRGB(width - 1 - x, height - 1 - y, image.getRGB(x, y));
			}
		}
		return result;
	}

	/** @return a new image: the image rotated by 90 degrees counterclockwise */
	public static BufferedImage roateImageCounterclockwise(BufferedImage image)
	{
		int width = image.getWidth();
		int height = image.getHeight();
		BufferedImage result = new BufferedImage(height, width, type(image));
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				result.setRGB(y, width - 1 - x, image.getRGB(x, y));
			}
		}
		return result;
	}

	/** @return the image decoded from PNG, JPEG, GIF or BMP bytes; null when it cannot be */
	public static BufferedImage getBufferedImage(byte[] data)
	{
		if (data == null)
		{
			return null;
		}
		try
		{
			return ImageIO.read(new ByteArrayInputStream(data));
		}
		catch (IOException e)
		{
			Log.error("Cannot decode image", e);
			return null;
		}
	}

	/**
	 * @return a width x height RGB image with the image's pixels copied (unscaled) from its top
	 *         left corner; null for null
	 */
	public static BufferedImage getBufferedImageRGB(BufferedImage image, int width, int height)
	{
		if (image == null)
		{
			return null;
		}
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int w = Math.min(width, image.getWidth());
		int h = Math.min(height, image.getHeight());
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				result.setRGB(x, y, image.getRGB(x, y));
			}
		}
		return result;
	}

	/**
	 * @param data pixels as data[y][x], ARGB
	 * @return the pixels as text (Base64 of the 4-byte ARGB values, row after row)
	 */
	public static String image2dToRawString(int[][] data, int width, int height)
	{
		ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				buffer.putInt(data[y][x]);
			}
		}
		return Base64.getEncoder().encodeToString(buffer.array());
	}

	/**
	 * @return the pixels, as data[y][x], of text made by {@link #image2dToRawString}
	 * @throws IllegalArgumentException when the text does not hold width x height pixels
	 */
	public static int[][] rawStringToImage(String raw, int width, int height)
	{
		byte[] bytes = Base64.getDecoder().decode(raw.trim());
		if (bytes.length < width * height * 4)
		{
			throw new IllegalArgumentException("Raw image holds " + bytes.length / 4 + " pixels, not " + width + "x" + height);
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		int[][] data = new int[height][width];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				data[y][x] = buffer.getInt();
			}
		}
		return data;
	}
}
