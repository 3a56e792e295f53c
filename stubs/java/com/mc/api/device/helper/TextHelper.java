// Replacement of outside code: how text is read from a device's screen (region, colours, language).
package com.mc.api.device.helper;

import java.awt.Rectangle;

public class TextHelper
{
	private Rectangle m_region;
	private int m_backgroundColor;
	private int m_foregroundColor;
	private int m_transformationParam;
	private String m_language;
	private int m_failThreshold;

	public Rectangle getRegion()
	{
		return m_region;
	}

	/** The part of the screen to read; null for all of it. */
	public void setRegion(Rectangle region)
	{
		m_region = region;
	}

	public int getBackgroundColor()
	{
		return m_backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor)
	{
		m_backgroundColor = backgroundColor;
	}

	public int getForegroundColor()
	{
		return m_foregroundColor;
	}

	public void setForegroundColor(int foregroundColor)
	{
		m_foregroundColor = foregroundColor;
	}

	public int getTransformationParam()
	{
		return m_transformationParam;
	}

	/** The image transformation before reading: type in the thousands, level below. */
	public void setTransformationParam(int transformationParam)
	{
		m_transformationParam = transformationParam;
	}

	public String getLanguage()
	{
		return m_language;
	}

	public void setLanguage(String language)
	{
		m_language = language;
	}

	public int getFailThreshold()
	{
		return m_failThreshold;
	}

	public void setFailThreshold(int failThreshold)
	{
		m_failThreshold = failThreshold;
	}
}
