package com.mc.device.access.features.device_audio.impl.pcm;

import com.mc.common.Log;
import com.mc.common.audio.AudioConstants;
import com.mc.common.audio.util.AudioMixer;
import com.mc.common.audio.util.AudioUtil;

import java.util.concurrent.Callable;

/**
 * Measures the noise floor of the microphone: records about a second of background sound and
 * answers the highest peak heard, so that quieter input counts as silence. The audio in worker
 * must be stopped while it runs, since both read the same mixer.
 */
public class DCNoiseFloorCallablePCM implements Callable<Integer>
{
	/** Buffers measured: 50 buffers of 160 frames are about one second at 7812 Hz. */
	private static final int s_BUFFERS_MEASURED = 50;

	private final AudioMixer m_audioMixer;

	/**
	 * @param audioMixer the microphone mixer; null answers the current noise floor
	 * @param pcm true for the PCM stream, false for the Speex one; either way the peaks are read
	 *        from the recorded bytes as the audio in worker reads them, since it compares its
	 *        peaks with this floor
	 */
	public DCNoiseFloorCallablePCM(AudioMixer audioMixer, boolean pcm)
	{
		m_audioMixer = audioMixer;
	}

	/** @return the measured noise floor, or the current one when nothing could be recorded */
	@Override
	public Integer call()
	{
		if (m_audioMixer == null)
			return AudioUtil.getNoiseFloor();

		byte[] buffer = new byte[AudioConstants.s_AUDIO_BUF_SIZE_DEVICE];
		int loudest = -1;
		m_audioMixer.startRecord();
		try
		{
			for (int i = 0; i < s_BUFFERS_MEASURED && !Thread.currentThread().isInterrupted(); i++)
			{
				int bytesRead = m_audioMixer.recordAudio(buffer);
				if (bytesRead <= 0)
					break;

				loudest = Math.max(loudest, AudioUtil.detectPeak16BitPCM(buffer, bytesRead));
			}
		}
		finally
		{
			m_audioMixer.stopRecord();
		}

		if (loudest < 0)
		{
			Log.info(DCNoiseFloorCallablePCM.class, "No microphone input: noise floor left at " + AudioUtil.getNoiseFloor());
			return AudioUtil.getNoiseFloor();
		}
		return loudest;
	}
}
