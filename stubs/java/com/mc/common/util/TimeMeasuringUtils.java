// Replacement of outside code: a stopwatch that logs how long a piece of work took.
package com.mc.common.util;

import com.mc.common.Log;

/** Measures the time between {@link #startTracking()} and {@link #stopTracking}, and logs it. */
public class TimeMeasuringUtils
{
	private long m_start = System.nanoTime();

	public static TimeMeasuringUtils createTimeMeasuringUtils()
	{
		return new TimeMeasuringUtils();
	}

	public void startTracking()
	{
		m_start = System.nanoTime();
	}

	/**
	 * Logs the time since {@link #startTracking()}.
	 *
	 * @return the time in milliseconds
	 */
	public long stopTracking(Class<?> source, String what)
	{
		long ms = (System.nanoTime() - m_start) / 1000000L;
		Log.debug1(source, "time", what + " took " + ms + " ms");
		return ms;
	}
}
