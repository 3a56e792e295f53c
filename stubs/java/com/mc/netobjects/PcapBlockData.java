// Replacement of outside code: one numbered block of a network capture file (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * One numbered block of a network capture file.
 */
public class PcapBlockData
{
	private int m_blockOrder;
	private byte[] m_blockData;

	public PcapBlockData()
	{
	}

	public int getBlockOrder()
	{
		return m_blockOrder;
	}

	public void setBlockOrder(int blockOrder)
	{
		m_blockOrder = blockOrder;
	}

	public byte[] getBlockData()
	{
		return m_blockData;
	}

	public void setBlockData(byte[] blockData)
	{
		m_blockData = blockData;
	}
}
