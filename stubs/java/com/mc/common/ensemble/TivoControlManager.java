// Stand-in for the device cloud: live/paused playback of a device's screen history.
package com.mc.common.ensemble;

import com.mc.common.util.image.InvalidSnapshotRetrievedException;

import com.mc.net.cloud.CloudDevice;
import java.util.List;

/**
 * Lets the user pause a device's live screen and step through the frames kept in its history.
 * While paused, the visible frame is the chosen history frame and no live frames go out.
 */
public class TivoControlManager
{
	private final DeviceIF m_device;
	private boolean m_paused;
	private int m_visibleIndex = -1;

	TivoControlManager(DeviceIF device)
	{
		m_device = device;
	}

	public synchronized boolean isPaused()
	{
		return m_paused;
	}

	public synchronized void pauseVideo()
	{
		m_paused = true;
		m_visibleIndex = frames().size() - 1;
	}

	public void playVideo()
	{
		synchronized(this)
		{
			m_paused = false;
			m_visibleIndex = -1;
		}
		updateCurrentFrame();
	}

	public void stepVideoBackward()
	{
		synchronized(this)
		{
			if(!m_paused)
				pauseVideo();
			m_visibleIndex = Math.max(0, m_visibleIndex - 1);
		}
		showVisible();
	}

	public void stepVideoForward()
	{
		synchronized(this)
		{
			if(!m_paused)
				pauseVideo();
			m_visibleIndex = Math.min(frames().size() - 1, m_visibleIndex + 1);
		}
		showVisible();
	}

	/** Shows the frame at the percentage of the kept history (0 oldest, 100 newest). */
	public void stepVideoSpecifiedPosition(int percent)
	{
		synchronized(this)
		{
			if(!m_paused)
				pauseVideo();
			int count = frames().size();
			m_visibleIndex = Math.max(0, Math.min(count - 1, (count - 1) * percent / 100));
		}
		showVisible();
	}

	/** @return where the visible frame lies in the history, in percent (100 when live) */
	public synchronized int getVisiblePercent()
	{
		int count = frames().size();
		if(!m_paused || count <= 1)
			return 100;
		return m_visibleIndex * 100 / (count - 1);
	}

	/** Sends the visible frame to the image listeners again (e.g. after a zoom change). */
	public void updateCurrentFrame()
	{
		CloudDevice device = m_device.getCloudDevice();
		if(!isPaused())
			device.drawFrame(device.getLastInput());
		else
			showVisible();
	}

	/** Sends the chosen history frame to the device's image listeners. */
	private void showVisible()
	{
		CloudDevice.Frame frame = null;
		synchronized(this)
		{
			List<CloudDevice.Frame> frames = frames();
			if(m_visibleIndex >= 0 && m_visibleIndex < frames.size())
				frame = frames.get(m_visibleIndex);
		}
		if(frame != null)
			m_device.showFrame(frame);
	}

	private List<CloudDevice.Frame> frames()
	{
		return m_device.getCloudDevice().getFrames();
	}

	/** @return the frame the user sees now, at the zoom set: the chosen history frame when paused, else the live one */
	public ImageWrapper getVisibleImage()
	{
		CloudDevice.Frame frame;
		synchronized(this)
		{
			List<CloudDevice.Frame> frames = frames();
			frame = m_paused && m_visibleIndex >= 0 && m_visibleIndex < frames.size() ? frames.get(m_visibleIndex)
					: m_device.getCloudDevice().getCurrentFrame();
		}
		return m_device.send(frame, 0);
	}

	/** @return the live frame at full size */
	public ImageWrapper captureFullSizeSnapshot() throws InvalidSnapshotRetrievedException
	{
		checkFullQuality();
		return new ImageWrapper(m_device.getCloudDevice().getCurrentFrame(), 0, m_device.getOrientationState());
	}

	/**
	 * Captures the live frame for a script; its frame ID is written to the buffer.
	 */
	public ImageWrapper captureSnapshotForScripting(int displayPriority, StringBuffer imageID) throws InvalidSnapshotRetrievedException
	{
		checkFullQuality();
		CloudDevice.Frame frame = m_device.getCloudDevice().getCurrentFrame();
		if(imageID != null)
		{
			imageID.setLength(0);
			imageID.append(m_device.getMCD()).append('-').append(frame.id);
		}
		return new ImageWrapper(frame, displayPriority, m_device.getOrientationState());
	}

	/** A snapshot taken while the device sends reduced images is of reduced quality. */
	private void checkFullQuality() throws InvalidSnapshotRetrievedException
	{
		if(m_device.getVideoQualityManager().isImageReductionEnabled())
		{
			throw new InvalidSnapshotRetrievedException("The device sends reduced images; the snapshot is of reduced quality"); // No i18n
		}
	}
}
