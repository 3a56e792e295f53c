// Stand-in for the device cloud: fetches frames from a device's screen history.
package com.mc.common.ensemble;

import com.mc.common.device_bridge.VideoCompressionType;
import com.mc.common.util.concurrency.CancellableTask;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.net.cloud.CloudDevice;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches frames of a device's history, one at a time or a range in steps, on a thread of its
 * own, handing each frame to a processor and telling a progress listener how far it got.
 */
public class FrameFetcher
{
	/** What to fetch: frames from the first ID to the last, every step-th one. */
	public static class FrameFetchRequest
	{
		final int m_firstFrameID;
		final int m_lastFrameID;
		final int m_step;
		final boolean m_audio;
		final int m_displayPriority;
		final VideoCompressionType m_compressionType;

		/** One frame. */
		public FrameFetchRequest(int frameID, int displayPriority)
		{
			this(frameID, frameID, 1, false, displayPriority, null);
		}

		public FrameFetchRequest(int firstFrameID, int lastFrameID, int step, boolean audio, int displayPriority)
		{
			this(firstFrameID, lastFrameID, step, audio, displayPriority, null);
		}

		public FrameFetchRequest(int firstFrameID, int lastFrameID, int step, boolean audio, int displayPriority,
				VideoCompressionType compressionType)
		{
			m_firstFrameID = firstFrameID;
			m_lastFrameID = lastFrameID;
			m_step = Math.max(1, step);
			m_audio = audio;
			m_displayPriority = displayPriority;
			m_compressionType = compressionType;
		}
	}

	/** Gets each fetched frame, then the end of the fetch. */
	public interface FrameProcessor
	{
		void processFrame(FrameData frameData, int frameNumber);

		void processingFinished();
	}

	private final DeviceIF m_device;

	public FrameFetcher(DeviceIF device)
	{
		m_device = device;
	}

	private FrameData toFrameData(CloudDevice.Frame frame, int displayPriority)
	{
		return new FrameData(frame.id, frame.date, new ImageWrapper(frame, displayPriority, m_device.getOrientationState()));
	}

	/**
	 * @return the kept frame with the ID (or the nearest older one), or null when none is kept
	 */
	public FrameData retrieveVideoFrame(int frameID, boolean wait)
	{
		CloudDevice.Frame frame = m_device.getCloudDevice().getFrame(frameID);
		return frame == null ? null : toFrameData(frame, 0);
	}

	/**
	 * Frames of the request, each kept frame counted once: the frames whose IDs fall in the range,
	 * every step-th one (frame IDs count hundredths of a second, so the step is in those units).
	 */
	List<CloudDevice.Frame> select(FrameFetchRequest request)
	{
		List<CloudDevice.Frame> result = new ArrayList<CloudDevice.Frame>();
		List<CloudDevice.Frame> frames = m_device.getCloudDevice().getFrames();
		if(request.m_firstFrameID == request.m_lastFrameID)
		{
			CloudDevice.Frame frame = m_device.getCloudDevice().getFrame(request.m_firstFrameID);
			if(frame != null)
				result.add(frame);
			return result;
		}
		int next = request.m_firstFrameID;
		for(CloudDevice.Frame frame : frames)
		{
			if(frame.id < request.m_firstFrameID || frame.id > request.m_lastFrameID)
				continue;
			if(frame.id >= next)
			{
				result.add(frame);
				next = frame.id + request.m_step;
			}
		}
		return result;
	}

	/**
	 * Fetches the frames on a thread of its own.
	 * @return the task doing it, which can be cancelled
	 */
	public CancellableTask requestFrames(final FrameFetchRequest request, final FrameProcessor processor,
			final ProgressListener progressListener)
	{
		FetchTask task = new FetchTask(request, processor, progressListener);
		Thread thread = new Thread(task, "Frame fetch: " + m_device.getCloudDevice().getName());
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	private class FetchTask implements CancellableTask
	{
		private final FrameFetchRequest m_request;
		private final FrameProcessor m_processor;
		private final ProgressListener m_progressListener;
		private volatile boolean m_cancelled;

		FetchTask(FrameFetchRequest request, FrameProcessor processor, ProgressListener progressListener)
		{
			m_request = request;
			m_processor = processor;
			m_progressListener = progressListener;
		}

		@Override
		public void run()
		{
			List<CloudDevice.Frame> frames = select(m_request);
			int number = 0;
			for(CloudDevice.Frame frame : frames)
			{
				if(m_cancelled)
					return;
				m_processor.processFrame(toFrameData(frame, m_request.m_displayPriority), number++);
				if(m_progressListener != null)
					m_progressListener.notifyProgress(number * 100 / frames.size());
			}
			m_processor.processingFinished();
			if(m_progressListener != null)
				m_progressListener.notifyCompleted();
		}

		@Override
		public void cancel()
		{
			m_cancelled = true;
			if(m_progressListener != null)
				m_progressListener.notifyCanceled();
		}

		@Override
		public boolean isCancelled()
		{
			return m_cancelled;
		}
	}
}
