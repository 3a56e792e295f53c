// Replacement of outside code: a computer's sound card, on javax.sound.sampled.
package com.mc.common.audio.util;

import com.mc.common.Log;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * A sound card's playback line (to the speakers) and record line (from the microphone). Each is
 * opened with {@link #open(AudioFormat, boolean)}; calls on a line that is not open do nothing.
 */
public class AudioMixer
{
	private final Mixer m_mixer;
	private SourceDataLine m_sourceDataLine;
	private TargetDataLine m_targetDataLine;

	/** @param mixer the sound card, or null for the system's default lines */
	public AudioMixer(Mixer mixer)
	{
		m_mixer = mixer;
	}

	/**
	 * Opens the playback line (playback true) or the record line (false) in that format.
	 *
	 * @return whether the line is open
	 */
	public synchronized boolean open(AudioFormat format, boolean playback)
	{
		try
		{
			if (playback)
			{
				DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
				SourceDataLine line = (SourceDataLine) (m_mixer != null ? m_mixer.getLine(info) : AudioSystem.getLine(info));
				line.open(format);
				m_sourceDataLine = line;
			}
			else
			{
				DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
				TargetDataLine line = (TargetDataLine) (m_mixer != null ? m_mixer.getLine(info) : AudioSystem.getLine(info));
				line.open(format);
				m_targetDataLine = line;
			}
			return true;
		}
		catch (LineUnavailableException | IllegalArgumentException | SecurityException e)
		{
			Log.info("AudioMixer: cannot open " + (playback ? "playback" : "record") + " line: " + e.getMessage());
			return false;
		}
	}

	/** @return the playback line, or null when it is not open */
	public SourceDataLine getSourceDataLine()
	{
		return m_sourceDataLine;
	}

	/** Starts both open lines. */
	public void start()
	{
		startPlayback();
		startRecord();
	}

	public void startPlayback()
	{
		if (m_sourceDataLine != null)
		{
			m_sourceDataLine.start();
		}
	}

	public void stopPlayback()
	{
		if (m_sourceDataLine != null)
		{
			m_sourceDataLine.stop();
			m_sourceDataLine.flush();
		}
	}

	/** Blocks until the queued playback has been played. */
	public void drainPlayback()
	{
		if (m_sourceDataLine != null)
		{
			m_sourceDataLine.drain();
		}
	}

	/** Queues the bytes for playback (blocks while the line's buffer is full). */
	public void playAudio(byte[] data)
	{
		if (m_sourceDataLine != null && data != null)
		{
			m_sourceDataLine.write(data, 0, data.length - data.length % Math.max(1, m_sourceDataLine.getFormat().getFrameSize()));
		}
	}

	public void startRecord()
	{
		if (m_targetDataLine != null)
		{
			m_targetDataLine.start();
		}
	}

	public void stopRecord()
	{
		if (m_targetDataLine != null)
		{
			m_targetDataLine.stop();
			m_targetDataLine.flush();
		}
	}

	/** @return the recorded bytes that can be read without blocking */
	public int recordAvailable()
	{
		return m_targetDataLine != null ? m_targetDataLine.available() : 0;
	}

	/**
	 * Fills the buffer with recorded bytes (blocks until it is full).
	 *
	 * @return the bytes read; 0 when the record line is not open
	 */
	public int recordAudio(byte[] buffer)
	{
		if (m_targetDataLine == null)
		{
			return 0;
		}
		return m_targetDataLine.read(buffer, 0, buffer.length - buffer.length % Math.max(1, m_targetDataLine.getFormat().getFrameSize()));
	}
}
