// Stand-in for the device cloud: the screen history of a device and the keys that led to its frames.
package com.mc.common.ensemble;

import com.mc.net.cloud.CloudDevice;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads a device's frame history: the first and current frame IDs, when a frame was drawn, and
 * the keys recorded with the frame each one caused.
 */
public class PhoneHistoryManager
{
	/** A key the device got, with the ID of the frame it caused. */
	public static class RecordedKeystroke
	{
		private final int m_frameId;
		private final String m_virtualKey;

		public RecordedKeystroke(int frameId, String virtualKey)
		{
			m_frameId = frameId;
			m_virtualKey = virtualKey;
		}

		public int getFrameId()
		{
			return m_frameId;
		}

		public String getVirtualKey()
		{
			return m_virtualKey;
		}
	}

	private final DeviceIF m_device;

	private PhoneHistoryManager(DeviceIF device)
	{
		m_device = device;
	}

	public static PhoneHistoryManager getInstance(DeviceIF device)
	{
		return new PhoneHistoryManager(device);
	}

	public int getFirstFrameId(int displayPriority)
	{
		return m_device.getCloudDevice().getFirstFrameID();
	}

	public int getCurrentFrameId(int displayPriority)
	{
		return m_device.getCloudDevice().getCurrentFrame().id;
	}

	/** @return when the frame (or the nearest older kept one) was drawn; now when none is kept */
	public Date getFrameDate(int frameID)
	{
		CloudDevice.Frame frame = m_device.getCloudDevice().getFrame(frameID);
		return frame == null ? new Date() : frame.date;
	}

	public List<RecordedKeystroke> getRecordedKeystrokes()
	{
		List<RecordedKeystroke> result = new ArrayList<RecordedKeystroke>();
		for(Object[] keystroke : m_device.getCloudDevice().getKeystrokes())
			result.add(new RecordedKeystroke((Integer)keystroke[0], (String)keystroke[1]));
		return result;
	}
}
