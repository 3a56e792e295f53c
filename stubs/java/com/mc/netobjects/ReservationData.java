// Replacement of outside code: a reservation of a device (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A reservation of a device.
 */
public class ReservationData
{
	private int m_mcd;
	private int m_packageInstanceID;

	public ReservationData()
	{
	}

	public int getMCD()
	{
		return m_mcd;
	}

	public void setMCD(int mcd)
	{
		m_mcd = mcd;
	}

	public int getPackageInstanceID()
	{
		return m_packageInstanceID;
	}

	public void setPackageInstanceID(int packageInstanceID)
	{
		m_packageInstanceID = packageInstanceID;
	}
}
