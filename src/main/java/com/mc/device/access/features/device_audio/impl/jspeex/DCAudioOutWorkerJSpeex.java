package com.mc.device.access.features.device_audio.impl.jspeex;

import com.mc.common.audio.util.AudioMixer;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.features.device_audio.AudioOutWorker;

/**
 * The audio out worker of the Speex stream type. No Speex codec is on the class path, so the
 * device's packets are taken as 16-bit little-endian PCM frames and played as they are.
 */
public class DCAudioOutWorkerJSpeex extends AudioOutWorker
{
	public DCAudioOutWorkerJSpeex(AudioManager audioManager, AudioMixer audioMixer)
	{
		super("DCAudioOutWorkerJSpeex", audioMixer, audioManager);
	}
}
