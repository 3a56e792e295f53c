package com.mc.device.access.features.device_audio.impl.pcm;

import com.mc.common.audio.util.AudioMixer;
import com.mc.device.access.features.device_audio.AudioInWorker;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.netobjects.AudioData;

/**
 * Sends the microphone audio to the device as plain 16-bit PCM, unencoded.
 */
public class DCAudioInWorkerPCM extends AudioInWorker
{
	public DCAudioInWorkerPCM(AudioManager audioManager, AudioMixer audioMixer)
	{
		super("DCAudioInWorkerPCM", audioManager, audioMixer);
	}

	/** The PCM bytes are the audio data as they are. */
	@Override
	protected AudioData encodeAudioData(byte[] sourceAudioBuffer)
	{
		AudioData audioData = new AudioData();
		audioData.setData(sourceAudioBuffer);
		return audioData;
	}
}
