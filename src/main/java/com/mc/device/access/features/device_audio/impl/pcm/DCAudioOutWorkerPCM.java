package com.mc.device.access.features.device_audio.impl.pcm;

import com.mc.common.audio.util.AudioMixer;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.features.device_audio.AudioOutWorker;

/**
 * Plays the device's audio, which arrives as plain 16-bit PCM: the packets are queued and played
 * as they are.
 */
public class DCAudioOutWorkerPCM extends AudioOutWorker
{
	public DCAudioOutWorkerPCM(AudioManager audioManager, AudioMixer audioMixer)
	{
		super("DCAudioOutWorkerPCM", audioMixer, audioManager);
	}
}
