package com.mc.device.access.features.device_audio.impl.jspeex;

import com.mc.common.audio.util.AudioMixer;
import com.mc.device.access.features.device_audio.AudioInWorker;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.netobjects.AudioData;

/**
 * The audio in worker of the Speex stream type. No Speex codec is on the class path, so the
 * microphone frames (16-bit little-endian PCM in this stream type) are sent as they are.
 */
public class DCAudioInWorkerJSpeex extends AudioInWorker
{
	public DCAudioInWorkerJSpeex(AudioManager audioManager, AudioMixer audioMixer)
	{
		super("DCAudioInWorkerJSpeex", audioManager, audioMixer);
	}

	@Override
	protected AudioData encodeAudioData(byte[] sourceAudioBuffer)
	{
		AudioData audioData = new AudioData();
		audioData.setData(sourceAudioBuffer);
		return audioData;
	}
}
