// Replacement of outside code: audio uploaded to a device (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * Audio uploaded to a device.
 */
public class UploadAudioData extends NetMessage
{
	private AudioData m_audioData;

	public UploadAudioData()
	{
	}

	public AudioData getAudioData()
	{
		return m_audioData;
	}

	public void setAudioData(AudioData audioData)
	{
		m_audioData = audioData;
	}
}
