// Replacement of outside code: helpers on 16-bit PCM audio, levels in decibels, and the sound card.
package com.mc.common.audio.util;

import com.mc.common.util.DeviceCapabilityUtils;
import com.mc.obmodel.Device;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

/**
 * Helpers on signed 16-bit big-endian mono PCM (the program's PCM stream, see
 * {@code AudioConstants.STREAM_TYPE}), levels in dB full scale, and the sound card.
 */
public final class AudioUtil
{
	/** The quietest level shown, in dB. */
	private static final double s_MIN_DB = -90.0;

	/** Capability a device has when its audio can be heard. */
	private static final String s_AUDIO_CAPABILITY = "AU"; // No i18n

	private static volatile int s_noiseFloor = 0;

	private AudioUtil()
	{
	}

	private static int sample(byte[] data, int index)
	{
		return (short) ((data[index] << 8) | (data[index + 1] & 0xFF));
	}

	/** @return the largest absolute sample value in the first length bytes (0..32768) */
	public static int detectPeak16BitPCM(byte[] data, int length)
	{
		int peak = 0;
		int end = Math.min(length, data.length) - 1;
		for (int i = 0; i < end; i += 2)
		{
			int value = Math.abs(sample(data, i));
			if (value > peak)
			{
				peak = value;
			}
		}
		return peak;
	}

	/** @return whether no sample in the first length bytes reaches the noise floor */
	public static boolean detectSilence16BitPCM(byte[] data, int length)
	{
		return detectPeak16BitPCM(data, length) < s_noiseFloor;
	}

	/**
	 * Fades in the first count samples, from silence to full level, so a restart does not click.
	 */
	public static void zeroPointBufferLeading16bitPCM(byte[] data, int count)
	{
		int samples = Math.min(count, data.length / 2);
		for (int i = 0; i < samples; i++)
		{
			scale(data, i * 2, (double) i / samples);
		}
	}

	/**
	 * Fades out the samples of the first length bytes from position start, to silence at the end.
	 */
	public static void zeroPointBufferTrailing16bitPCM(byte[] data, int length, int start)
	{
		int first = Math.max(0, start / 2);
		int last = Math.min(length, data.length) / 2;
		int samples = last - first;
		for (int i = 0; i < samples; i++)
		{
			scale(data, (first + i) * 2, (double) (samples - 1 - i) / samples);
		}
	}

	private static void scale(byte[] data, int index, double factor)
	{
		int value = (int) Math.round(sample(data, index) * factor);
		data[index] = (byte) (value >> 8);
		data[index + 1] = (byte) value;
	}

	/** @return the level of a peak sample value in dB full scale (-90..0) */
	public static int calculateDB(int peak)
	{
		if (peak <= 0)
		{
			return (int) s_MIN_DB;
		}
		double db = 20.0 * Math.log10(Math.min(peak, 32767) / 32767.0);
		return (int) Math.round(Math.max(s_MIN_DB, db));
	}

	/** @return the level of a peak sample value as a part of the shown range (0.0..1.0) */
	public static double calculateDBPercent(Integer peak)
	{
		if (peak == null)
		{
			return 0.0;
		}
		return (calculateDB(peak.intValue()) - s_MIN_DB) / -s_MIN_DB;
	}

	/** @return the peak sample value below which audio counts as silence */
	public static int getNoiseFloor()
	{
		return s_noiseFloor;
	}

	public static void setNoiseFloor(int noiseFloor)
	{
		s_noiseFloor = noiseFloor;
	}

	/** @return the noise floor in dB */
	public static int getNoiseFloorDB()
	{
		return calculateDB(s_noiseFloor);
	}

	/** @return the default sound card, or null when the computer has none */
	public static AudioMixer getPrimaryDCAudioMixer()
	{
		try
		{
			Mixer.Info[] infos = AudioSystem.getMixerInfo();
			if (infos == null || infos.length == 0)
			{
				return null;
			}
		}
		catch (RuntimeException e)
		{
			return null;
		}
		return new AudioMixer(null);
	}

	/** @return whether the device can send and take audio */
	public static boolean isAudioSupported(Device device)
	{
		return DeviceCapabilityUtils.supportsCapability(s_AUDIO_CAPABILITY, device);
	}
}
