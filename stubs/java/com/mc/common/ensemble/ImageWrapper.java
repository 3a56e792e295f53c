// Stand-in for the device cloud: one screen image of a device, as its image listeners get it.
package com.mc.common.ensemble;

import com.mc.common.device_bridge.Orientation;
import com.mc.net.cloud.CloudDevice;
import java.awt.image.BufferedImage;

/**
 * A frame of a device's screen with the display it shows (video format 0: main screen, 1:
 * second screen) and the device's orientation when it was drawn.
 */
public class ImageWrapper
{
	private final BufferedImage m_image;
	private final int m_frameID;
	private final int m_videoFormat;
	private final Orientation m_orientation;

	public ImageWrapper(BufferedImage image, int frameID, int videoFormat, Orientation orientation)
	{
		m_image = image;
		m_frameID = frameID;
		m_videoFormat = videoFormat;
		m_orientation = orientation == null ? Orientation.OPEN : orientation;
	}

	ImageWrapper(CloudDevice.Frame frame, int videoFormat, int orientationNetID)
	{
		this(frame.image, frame.id, videoFormat, Orientation.valueOf(orientationNetID));
	}

	/**
	 * @return the image's pixels as rows of RGB values, [height][width], scaled to the size given
	 */
	public static int[][] getImageData(BufferedImage image, int width, int height)
	{
		int[][] result = new int[height][width];
		if(image == null || width <= 0 || height <= 0)
			return result;
		for(int y = 0; y < height; y++)
		{
			int sourceY = Math.min(image.getHeight() - 1, y * image.getHeight() / height);
			for(int x = 0; x < width; x++)
			{
				int sourceX = Math.min(image.getWidth() - 1, x * image.getWidth() / width);
				result[y][x] = image.getRGB(sourceX, sourceY) & 0xFFFFFF;
			}
		}
		return result;
	}

	public BufferedImage getBufferedImage()
	{
		return m_image;
	}

	public int getWidth()
	{
		return m_image.getWidth();
	}

	public int getHeight()
	{
		return m_image.getHeight();
	}

	public int getFrameID()
	{
		return m_frameID;
	}

	/** @return 0 for the main screen, 1 for the second screen */
	public int getVideoFormat()
	{
		return m_videoFormat;
	}

	public Orientation getOrientation()
	{
		return m_orientation;
	}
}
