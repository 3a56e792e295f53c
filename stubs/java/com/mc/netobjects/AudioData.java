// Replacement of outside code: a block of encoded audio sent to a device (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A block of encoded audio sent to a device.
 */
public class AudioData
{
	private int m_sequenceNumber;
	private byte[] m_data;

	public AudioData()
	{
	}

	public int getSequenceNumber()
	{
		return m_sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber)
	{
		m_sequenceNumber = sequenceNumber;
	}

	public byte[] getData()
	{
		return m_data;
	}

	public void setData(byte[] data)
	{
		m_data = data;
	}
}
