// Stand-in for the device cloud: the latest latency and bandwidth measured to a device.
package com.mc.common.ensemble;

/**
 * Latency (milliseconds) and download bandwidth (KB/s) last measured to the device; there is
 * none until a measurement was made.
 */
public class LatencyStat
{
	private boolean m_available;
	private long m_downloadLatency;
	private double m_downloadBandwidth;

	synchronized void record(double latencyMillis, double bandwidthKbps)
	{
		m_downloadLatency = Math.round(latencyMillis);
		m_downloadBandwidth = bandwidthKbps;
		m_available = true;
	}

	public synchronized boolean latencyStatAvailable()
	{
		return m_available;
	}

	public synchronized long getDownloadLatency()
	{
		return m_downloadLatency;
	}

	public synchronized double getDownlloadBandWidth()
	{
		return m_downloadBandwidth;
	}
}
