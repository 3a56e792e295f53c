// Replacement of outside code: one block of a device's application list (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * One block of a device's application list.
 */
public class ApplistResponse extends NetMessage
{
	private int m_blockCounts;
	private BlockData m_blockData;

	public ApplistResponse()
	{
	}

	/**
	 * @return the message as a {@code ApplistResponse}, or null when it is another kind of message
	 */
	public static ApplistResponse factory(NetMessage message)
	{
		return message instanceof ApplistResponse ? (ApplistResponse) message : null;
	}

	public int getBlockCounts()
	{
		return m_blockCounts;
	}

	public void setBlockCounts(int blockCounts)
	{
		m_blockCounts = blockCounts;
	}

	public BlockData getBlockData()
	{
		return m_blockData;
	}

	public void setBlockData(BlockData blockData)
	{
		m_blockData = blockData;
	}
}
