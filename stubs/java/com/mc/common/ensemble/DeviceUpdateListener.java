// Stand-in for the device cloud: told of every device status and device data update the cloud sends.
package com.mc.common.ensemble;

import com.mc.netobjects.DeviceDataUpdate;
import com.mc.netobjects.DeviceUpdate;

/**
 * Listener of the ensemble manager: device status updates (locks, availability, reservations)
 * and device data updates (known issues, usage tips, ghosting), keyed by the device's MCD.
 */
public interface DeviceUpdateListener
{
	void deviceUpdateRecieved(int mcd, DeviceUpdate deviceUpdate);

	void deviceDataUpdateRecieved(int mcd, DeviceDataUpdate deviceUpdate);
}
