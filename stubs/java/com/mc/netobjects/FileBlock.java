// Replacement of outside code: the part the file block records share: one numbered block of a file sent in parts.
package com.mc.netobjects;

/**
 * Base of {@link BlockData} and {@link PcapBlockData}: one numbered block of a file sent in parts.
 */
public abstract class FileBlock
{
	private int m_blockOrder;
	private byte[] m_blockData;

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
