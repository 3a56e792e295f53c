// Replacement of outside code: the upload figures of a latency test (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * The upload figures of a latency test.
 */
public class LatencyMonitorTestResponse extends NetMessage
{
	private int m_status;
	private long m_latency;
	private double m_bandwidth;

	public LatencyMonitorTestResponse()
	{
	}

	/**
	 * @return the message as a {@code LatencyMonitorTestResponse}, or null when it is another kind of message
	 */
	public static LatencyMonitorTestResponse factory(NetMessage message)
	{
		return message instanceof LatencyMonitorTestResponse ? (LatencyMonitorTestResponse) message : null;
	}

	public int getStatus()
	{
		return m_status;
	}

	public void setStatus(int status)
	{
		m_status = status;
	}

	public long getlatency()
	{
		return m_latency;
	}

	public void setlatency(long latency)
	{
		m_latency = latency;
	}

	public double getbandwidth()
	{
		return m_bandwidth;
	}

	public void setbandwidth(double bandwidth)
	{
		m_bandwidth = bandwidth;
	}
}
