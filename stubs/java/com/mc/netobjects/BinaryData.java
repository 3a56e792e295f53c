// Replacement of outside code: a buffer of bytes carried by a message (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A buffer of bytes carried by a message.
 */
public class BinaryData
{
	private byte[] m_dataBuffer;

	public BinaryData()
	{
	}

	public byte[] getDataBuffer()
	{
		return m_dataBuffer;
	}

	public void setDataBuffer(byte[] dataBuffer)
	{
		m_dataBuffer = dataBuffer;
	}

	/**
	 * Same as {@link #setDataBuffer(byte[])}.
	 */
	public void setData(byte[] data)
	{
		m_dataBuffer = data;
	}
}
