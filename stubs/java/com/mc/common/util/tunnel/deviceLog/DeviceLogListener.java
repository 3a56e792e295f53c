// Stand-in for the device cloud: told of each line of a device's log.
package com.mc.common.util.tunnel.deviceLog;

/**
 * Gets the lines of a device's log while logging runs.
 */
public interface DeviceLogListener
{
	void deviceLogMessageReceived(String message);
}
