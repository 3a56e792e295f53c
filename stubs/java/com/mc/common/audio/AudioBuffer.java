// Replacement of outside code: one block of audio bytes with its sequence number.
package com.mc.common.audio;

/** A block of audio bytes and its place in the stream. */
public class AudioBuffer
{
	private final byte[] m_data;
	private final int m_length;
	private final int m_sequenceNumber;

	public AudioBuffer(byte[] data, int length, int sequenceNumber)
	{
		m_data = data;
		m_length = length;
		m_sequenceNumber = sequenceNumber;
	}

	public byte[] getData()
	{
		return m_data;
	}

	public int getLength()
	{
		return m_length;
	}

	public int getSequenceNumber()
	{
		return m_sequenceNumber;
	}
}
