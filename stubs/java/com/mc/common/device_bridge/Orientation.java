// Replacement of outside code: the orientations of a device, with their network IDs.
package com.mc.common.device_bridge;

/** A device's orientation (open, or closed and turned). The network ID is what the cloud sends. */
public enum Orientation
{
	OPEN(0),
	CLOSED_VERTICAL(1),
	CLOSED_RIGHT(2),
	CLOSED_LEFT(3),
	CLOSED_DOWN(4);

	private final int m_netID;

	private Orientation(int netID)
	{
		m_netID = netID;
	}

	public int getNetID()
	{
		return m_netID;
	}

	/** @return the orientation of that network ID; OPEN for an unknown ID */
	public static Orientation valueOf(int netID)
	{
		for (Orientation orientation : values())
		{
			if (orientation.m_netID == netID)
			{
				return orientation;
			}
		}
		return OPEN;
	}
}
