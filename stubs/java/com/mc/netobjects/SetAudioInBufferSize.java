// Replacement of outside code: the size of the audio buffer a device plays uploaded audio from (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The size of the audio buffer a device plays uploaded audio from.
 */
public class SetAudioInBufferSize extends NetMessage
{
	private int m_audioInBufferSize;

	public SetAudioInBufferSize()
	{
	}

	public int getAudioInBufferSize()
	{
		return m_audioInBufferSize;
	}

	public void setAudioInBufferSize(int audioInBufferSize)
	{
		m_audioInBufferSize = audioInBufferSize;
	}
}
