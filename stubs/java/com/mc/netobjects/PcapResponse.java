// Replacement of outside code: one block of a network capture file (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * One block of a network capture file.
 */
public class PcapResponse extends NetMessage
{
	private int m_blockCounts;
	private PcapBlockData m_pcapBlockData;

	public PcapResponse()
	{
	}

	/**
	 * @return the message as a {@code PcapResponse}, or null when it is another kind of message
	 */
	public static PcapResponse factory(NetMessage message)
	{
		return message instanceof PcapResponse ? (PcapResponse) message : null;
	}

	public int getBlockCounts()
	{
		return m_blockCounts;
	}

	public void setBlockCounts(int blockCounts)
	{
		m_blockCounts = blockCounts;
	}

	public PcapBlockData getPcapBlockData()
	{
		return m_pcapBlockData;
	}

	public void setPcapBlockData(PcapBlockData pcapBlockData)
	{
		m_pcapBlockData = pcapBlockData;
	}
}
