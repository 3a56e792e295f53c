// Replacement of outside code: the audio stream settings shared with devices.
package com.mc.common.audio;

/** Audio stream settings: 16-bit mono PCM in blocks of 160 frames. */
public final class AudioConstants
{
	/** How device audio is coded on the wire. */
	public enum StreamType
	{
		PCM,
		JSPEEX
	}

	/** The coding used for device audio. */
	public static final StreamType STREAM_TYPE = StreamType.PCM;

	/** Frames in one device audio block (20 ms at 8 kHz). */
	public static final int s_AUDIO_BUF_FRAMESIZE_DEVICE = 160;

	/** Bytes in one device audio block: 16-bit mono frames. A multiple of 40. */
	public static final int s_AUDIO_BUF_SIZE_DEVICE = s_AUDIO_BUF_FRAMESIZE_DEVICE * 2;

	private AudioConstants()
	{
	}
}
