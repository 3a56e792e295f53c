// Replacement of outside code: a stored image to look for on a device's screen, and how to match it.
package com.mc.api.device.helper;

import java.awt.Rectangle;

public class ImageDataHelper
{
	private final String m_imageHeaderId;
	private int m_imageWidth;
	private int m_imageHeight;
	private int m_areaThreshold;
	private int m_pixelThreshold;
	private int m_colorThreshold;
	private Rectangle m_region;
	private boolean m_fixed;
	private boolean m_secondaryDisplay;

	/** @param imageHeaderId the stored image (a "DAT" image header) */
	public ImageDataHelper(String imageHeaderId)
	{
		m_imageHeaderId = imageHeaderId;
	}

	public String getImageHeaderId()
	{
		return m_imageHeaderId;
	}

	public int getImageWidth()
	{
		return m_imageWidth;
	}

	public void setImageWidth(int imageWidth)
	{
		m_imageWidth = imageWidth;
	}

	public int getImageHeight()
	{
		return m_imageHeight;
	}

	public void setImageHeight(int imageHeight)
	{
		m_imageHeight = imageHeight;
	}

	public int getAreaThreshold()
	{
		return m_areaThreshold;
	}

	/** Pixels the match may be away from the region's place, when the image is fixed. */
	public void setAreaThreshold(int areaThreshold)
	{
		m_areaThreshold = areaThreshold;
	}

	public int getPixelThreshold()
	{
		return m_pixelThreshold;
	}

	/** Percent of pixels that may differ. */
	public void setPixelThreshold(int pixelThreshold)
	{
		m_pixelThreshold = pixelThreshold;
	}

	public int getColorThreshold()
	{
		return m_colorThreshold;
	}

	/** How far (0-255, per colour channel) two pixels may be and still be the same. */
	public void setColorThreshold(int colorThreshold)
	{
		m_colorThreshold = colorThreshold;
	}

	public Rectangle getRegion()
	{
		return m_region;
	}

	/** The part of the stored image to look for; its place on the screen when fixed. */
	public void setRegion(Rectangle region)
	{
		m_region = region;
	}

	public boolean isFixed()
	{
		return m_fixed;
	}

	/** True when the image must be found at its own place (within the area threshold). */
	public void setFixed(boolean fixed)
	{
		m_fixed = fixed;
	}

	public boolean isSecondaryDisplay()
	{
		return m_secondaryDisplay;
	}

	public void setSecondaryDisplay(boolean secondaryDisplay)
	{
		m_secondaryDisplay = secondaryDisplay;
	}
}
