// Replacement of outside code: one numbered block of a network capture file (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * One numbered block of a network capture file.
 */
public class PcapBlockData extends FileBlock
{
	public PcapBlockData()
	{
	}
}
