// Replacement of outside code: a callback the device cloud calls with measured bandwidth.
package com.mc.common.event.callback;

/** Receives the bandwidth measured for a device's video. */
public interface IBandwidthReceivedEvent
{
	/**
	 * @param mcd the device's MCD
	 * @param bandwidth kilobytes per second
	 * @param ensembleDelayTime the download delay in nanoseconds
	 */
	void bandWidthReceived(int mcd, double bandwidth, long ensembleDelayTime);
}
