// Replacement of outside code: one numbered block of a file sent in parts (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * One numbered block of a file sent in parts.
 */
public class BlockData extends FileBlock
{
	public BlockData()
	{
	}
}
