// Replacement of outside code: a thread that delays and plays queued audio packets.
package com.mc.common.audio.util.buffer;

import com.mc.common.Log;

import java.util.ArrayDeque;

/**
 * Queues incoming audio packets and plays them in order on its own thread. Playback starts once
 * as many packets as the delay multiplier are queued, or once no packet came for 200 ms (the stream
 * stopped, e.g. the speaker was turned off); when the queue runs dry the thread is silent until it
 * has buffered again. At most 50 packets are kept (the oldest are dropped).
 */
public abstract class MCCircularAudioBufferThread extends Thread
{
	/** The buffer's state. */
	public enum State
	{
		/** nothing queued */
		SILENT,
		/** filling up before playback */
		BUFFERING,
		/** playing queued packets */
		PLAYING
	}

	private static final int s_MAX_PACKETS = 50;
	/** A stream that sent nothing for this long has stopped: what it left queued is played. */
	private static final long s_STREAM_STOPPED_MILLIS = 200;

	private final ArrayDeque<byte[]> m_queue = new ArrayDeque<byte[]>();
	private int m_delayMultiplier = 1;
	private State m_state = State.SILENT;
	private volatile boolean m_shutdown = false;
	private long m_lastQueuedMillis = 0;

	public MCCircularAudioBufferThread(String name)
	{
		super(name);
		setDaemon(true);
	}

	/** Plays one packet; called on this thread. */
	protected abstract void playPCMAudioData(byte[] data);

	/** Called on a change of state; does nothing unless overridden. */
	protected void bufferStateChanged(State state)
	{
	}

	/** Called when the queue's fill (0..100 % of the delay) changes; does nothing unless overridden. */
	protected void bufferPercentChanged(int percent)
	{
	}

	/** Queues a packet for playback. */
	public synchronized void handleQueueAudioBuffer(byte[] data)
	{
		if (data == null)
		{
			return;
		}
		if (m_queue.size() >= s_MAX_PACKETS)
		{
			m_queue.pollFirst();
		}
		m_queue.addLast(data);
		m_lastQueuedMillis = System.currentTimeMillis();
		if (m_state == State.SILENT)
		{
			setBufferState(State.BUFFERING);
		}
		bufferPercentChanged(fillPercent());
		notifyAll();
	}

	/** @param multiplier packets queued before playback starts (at least 1) */
	public synchronized void setAudioDelayMultiplier(int multiplier)
	{
		m_delayMultiplier = Math.max(1, Math.min(multiplier, s_MAX_PACKETS));
		notifyAll();
	}

	public synchronized int getAudioDelayMultiplier()
	{
		return m_delayMultiplier;
	}

	public synchronized State getBufferState()
	{
		return m_state;
	}

	/** Ends the thread after the packet being played. */
	public synchronized void shutdown()
	{
		m_shutdown = true;
		notifyAll();
	}

	public boolean isShutdown()
	{
		return m_shutdown;
	}

	private int fillPercent()
	{
		return Math.min(100, m_queue.size() * 100 / m_delayMultiplier);
	}

	private void setBufferState(State state)
	{
		if (m_state != state)
		{
			m_state = state;
			bufferStateChanged(state);
		}
	}

	@Override
	public void run()
	{
		while (!m_shutdown)
		{
			byte[] packet;
			synchronized (this)
			{
				while (!m_shutdown && (m_queue.isEmpty() || (m_state != State.PLAYING && m_queue.size() < m_delayMultiplier
						&& System.currentTimeMillis() - m_lastQueuedMillis < s_STREAM_STOPPED_MILLIS)))
				{
					if (m_queue.isEmpty())
					{
						setBufferState(State.SILENT);
					}
					try
					{
						wait(200);
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
						return;
					}
				}
				if (m_shutdown)
				{
					break;
				}
				setBufferState(State.PLAYING);
				packet = m_queue.pollFirst();
				bufferPercentChanged(fillPercent());
			}
			try
			{
				playPCMAudioData(packet);
			}
			catch (RuntimeException e)
			{
				Log.error("Audio playback failed", e);
			}
		}
	}
}
