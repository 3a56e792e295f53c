// Stand-in for the device cloud: a device's video settings (zoom, colour depth, compression, image reduction).
package com.mc.common.ensemble;

import com.mc.common.device_bridge.VideoCompressionType;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * The video settings the client asked of a device. The stand-in device keeps them and sends its
 * screen frames at the zoom set, counting the bytes a frame takes with the compression set (JPEG at
 * the quality set, or the changed lines for line deltas); listeners are told of changes.
 */
public class DeviceVideoQualityManager
{
	/** Told when the video quality settings change. */
	public interface DeviceVideoQualityUpdateListener
	{
		void videoQualityUpdated();
	}

	private final DeviceIF m_device;
	private final List<DeviceVideoQualityUpdateListener> m_listeners = new CopyOnWriteArrayList<DeviceVideoQualityUpdateListener>();
	private int m_frameRate = 16;
	/** Zoom in tenths: 10 is full size. */
	private int m_zoom = 10;
	private int m_colorDepth = 16;
	private int m_compressionQuality = 100;
	private VideoCompressionType m_compressionType = VideoCompressionType.LINE_DELTA_BASED;
	private boolean m_imageReductionEnabled = false;

	DeviceVideoQualityManager(DeviceIF device)
	{
		m_device = device;
	}

	/**
	 * @param zoom zoom in tenths
	 * @return the compression that suits the zoom: JPEG when scaled down, line deltas otherwise
	 */
	public static VideoCompressionType retrieveVideoCompressionType(float zoom)
	{
		return zoom < 10 ? VideoCompressionType.JPEG : VideoCompressionType.LINE_DELTA_BASED;
	}

	/** @return true: every stand-in device takes video settings */
	public boolean isVideoQualitySupported()
	{
		return true;
	}

	public void setVideoQuality(int frameRate, int zoom, VideoCompressionType compressionType, int compressionQuality)
	{
		synchronized(this)
		{
			m_frameRate = frameRate;
			m_zoom = zoom;
			m_compressionType = compressionType == null ? retrieveVideoCompressionType(zoom) : compressionType;
			m_compressionQuality = compressionQuality;
		}
		changed("video quality " + frameRate + " fps, zoom " + zoom + ", " + m_compressionType + " " + compressionQuality);
	}

	public synchronized int getFrameRate()
	{
		return m_frameRate;
	}

	/** @return the zoom in tenths (10 is full size) */
	public synchronized int getZoom()
	{
		return m_zoom;
	}

	public void setZoom(int zoom)
	{
		synchronized(this)
		{
			m_zoom = zoom;
		}
		changed("zoom " + zoom);
	}

	public synchronized int getColorDepth()
	{
		return m_colorDepth;
	}

	public void setColorDepth(int colorDepth)
	{
		synchronized(this)
		{
			m_colorDepth = colorDepth;
		}
		changed("color depth " + colorDepth);
	}

	public synchronized int getCompressionQuality()
	{
		return m_compressionQuality;
	}

	public void setCompressionQuality(int compressionQuality)
	{
		synchronized(this)
		{
			m_compressionQuality = compressionQuality;
		}
		changed("compression quality " + compressionQuality);
	}

	public synchronized VideoCompressionType getCompressionType()
	{
		return m_compressionType;
	}

	public synchronized boolean isImageReductionEnabled()
	{
		return m_imageReductionEnabled;
	}

	public void setImageReductionEnabled(boolean enabled)
	{
		synchronized(this)
		{
			m_imageReductionEnabled = enabled;
		}
		changed("image reduction " + enabled);
	}

	/** @return the image scaled to the zoom set (the image itself at full size) */
	public BufferedImage applyZoom(BufferedImage image)
	{
		int zoom = getZoom();
		if(zoom == 10 || zoom <= 0)
			return image;
		int width = Math.max(1, (int)Math.round(image.getWidth() * zoom / 10.0));
		int height = Math.max(1, (int)Math.round(image.getHeight() * zoom / 10.0));
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return scaled;
	}

	/**
	 * @return the bytes the image takes sent with the compression set: JPEG at the quality set, or
	 *         the lines that differ from the previous image sent, at the colour depth set
	 */
	public int encodedSize(BufferedImage image, BufferedImage previous)
	{
		if(getCompressionType() != VideoCompressionType.JPEG)
		{
			int lines = 0;
			boolean sameSize = previous != null && previous.getWidth() == image.getWidth() && previous.getHeight() == image.getHeight();
			int[] row = new int[image.getWidth()];
			int[] previousRow = new int[image.getWidth()];
			for(int y = 0; y < image.getHeight(); y++)
			{
				if(sameSize && java.util.Arrays.equals(image.getRGB(0, y, row.length, 1, row, 0, row.length),
						previous.getRGB(0, y, row.length, 1, previousRow, 0, row.length)))
					continue;
				lines++;
			}
			return lines * (image.getWidth() * Math.max(1, getColorDepth()) / 8 + 4) + 16;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next(); // No i18n
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(Math.max(0.01f, Math.min(1f, getCompressionQuality() / 100f)));
			try(ImageOutputStream out = ImageIO.createImageOutputStream(bytes))
			{
				writer.setOutput(out);
				writer.write(null, new IIOImage(image, null, null), param);
			}
			writer.dispose();
		}
		catch(IOException e)
		{
			return image.getWidth() * image.getHeight() * 3;
		}
		return bytes.size();
	}

	public void addListener(DeviceVideoQualityUpdateListener listener)
	{
		if(listener != null)
			m_listeners.add(listener);
	}

	public void removeListener(DeviceVideoQualityUpdateListener listener)
	{
		m_listeners.remove(listener);
	}

	private void changed(String setting)
	{
		m_device.getCloudDevice().putSetting("video", setting);
		for(DeviceVideoQualityUpdateListener listener : m_listeners)
			listener.videoQualityUpdated();
	}
}
