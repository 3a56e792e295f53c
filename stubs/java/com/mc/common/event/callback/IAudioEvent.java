// Replacement of outside code: a callback the device cloud calls with a device's audio.
package com.mc.common.event.callback;

/** Receives audio packets from a device. */
public interface IAudioEvent
{
	/**
	 * @param audioData PCM audio bytes
	 * @param liveData true for live audio, false for replayed audio
	 */
	void eventAudioData(byte[] audioData, boolean liveData);
}
