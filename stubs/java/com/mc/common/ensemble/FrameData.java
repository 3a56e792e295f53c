// Stand-in for the device cloud: one frame of a device's screen history.
package com.mc.common.ensemble;

import java.util.Date;

/**
 * A frame fetched from a device's history: its ID, when it was drawn, and its image.
 * The stand-in devices have no audio, so no frame holds audio.
 */
public class FrameData
{
	private final int m_frameID;
	private final Date m_date;
	private final ImageWrapper m_image;

	public FrameData(int frameID, Date date, ImageWrapper image)
	{
		m_frameID = frameID;
		m_date = date;
		m_image = image;
	}

	public int getFrameID()
	{
		return m_frameID;
	}

	public Date getDate()
	{
		return m_date;
	}

	public ImageWrapper getImage()
	{
		return m_image;
	}

	public boolean videoPresent()
	{
		return m_image != null;
	}

	public boolean audioPresent()
	{
		return false;
	}
}
