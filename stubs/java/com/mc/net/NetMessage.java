// Stand-in for the device cloud: the base of every request, response and notification sent to or from the stand-in cloud.
package com.mc.net;

import com.mc.common.ensemble.DeviceIF;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A message of the stand-in cloud. Requests are handed to the in-process cloud, which answers
 * with the matching response built from its state and tells the listeners of the session (or
 * device) the request went through.
 */
public class NetMessage
{
	/** Used when a caller gives no timeout: 60 seconds. */
	private static final long s_DEFAULT_TIMEOUT = 60;

	private static final AtomicInteger s_nextCorrelationID = new AtomicInteger(1);

	private int m_correlationID = s_nextCorrelationID.getAndIncrement();

	public NetMessage()
	{
	}

	/**
	 * @return the kind of this message: its class's simple name
	 */
	public Object getMessageType()
	{
		return getClass().getSimpleName();
	}

	/**
	 * @return the number that ties a response to its request
	 */
	public int getCorrelationID()
	{
		return m_correlationID;
	}

	public void setCorrelationID(int correlationID)
	{
		m_correlationID = correlationID;
	}

	/**
	 * Sends this request through the session and waits for the answer.
	 * @return the answer, or null when none came in time
	 */
	public NetMessage sendSync(NetSession session)
	{
		return sendSync(session, s_DEFAULT_TIMEOUT);
	}

	/**
	 * @param timeout values up to 1000 are seconds, larger ones milliseconds (callers use both)
	 * @return the answer, or null when none came in time
	 */
	public NetMessage sendSync(NetSession session, long timeout)
	{
		if(session == null)
			return null;
		return session.sendSync(this, timeout);
	}

	public NetMessage sendSync(DeviceIF device)
	{
		return sendSync(device, s_DEFAULT_TIMEOUT);
	}

	public NetMessage sendSync(DeviceIF device, long timeout)
	{
		if(device == null)
			return null;
		return sendSync(device.getSession(), timeout);
	}

	/**
	 * Sends this message without waiting; the answer reaches the session's listeners.
	 */
	public void send(NetSession session)
	{
		if(session != null)
			session.send(this);
	}

	public void send(DeviceIF device)
	{
		if(device != null)
			send(device.getSession());
	}

	@Override
	public String toString()
	{
		return getMessageType() + "#" + m_correlationID;
	}
}
