// Replacement of outside code: how a video is made from a device's recorded frames.
package com.mc.api.device.helper;

import com.mc.common.util.concurrency.ProgressListener;

public class VideoHelper
{
	public enum VideoType
	{
		MPEG, AVI, MOV, FLV
	}

	private final int m_framesPerSecond;
	private final VideoType m_videoType;
	private boolean m_includeAudio;
	private ProgressListener m_progressListener;
	private boolean m_waitForUpload;
	private boolean m_secondaryDisplay;

	public VideoHelper(int framesPerSecond, VideoType videoType)
	{
		m_framesPerSecond = framesPerSecond;
		m_videoType = videoType;
	}

	public int getFramesPerSecond()
	{
		return m_framesPerSecond;
	}

	public VideoType getVideoType()
	{
		return m_videoType;
	}

	public boolean isIncludeAudio()
	{
		return m_includeAudio;
	}

	public void setIncludeAudio(boolean includeAudio)
	{
		m_includeAudio = includeAudio;
	}

	public ProgressListener getProgressListener()
	{
		return m_progressListener;
	}

	public void setProgressListener(ProgressListener progressListener)
	{
		m_progressListener = progressListener;
	}

	public boolean isWaitForUpload()
	{
		return m_waitForUpload;
	}

	/** True to return only once the video file is written. */
	public void setWaitForUpload(boolean waitForUpload)
	{
		m_waitForUpload = waitForUpload;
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
