// Replacement of outside code: a notification about a device reservation (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A notification about a device reservation.
 */
public class ReservationMsg extends NetMessage
{
	private ReservationData m_reservationData;

	public ReservationMsg()
	{
	}

	/**
	 * @return the message as a {@code ReservationMsg}, or null when it is another kind of message
	 */
	public static ReservationMsg factory(NetMessage message)
	{
		return message instanceof ReservationMsg ? (ReservationMsg) message : null;
	}

	public ReservationData getReservationData()
	{
		return m_reservationData;
	}

	public void setReservationData(ReservationData reservationData)
	{
		m_reservationData = reservationData;
	}
}
