// Replacement of outside code: a callback the device cloud calls with a device's status, lock and display.
package com.mc.common.event.callback;

import com.mc.common.ensemble.DeviceIF;
import com.mc.netobjects.DeviceUpdate;

/** Receives a device's status updates, lock changes and display text. */
public interface IDeviceStatusEvent
{
	void eventStatusUpdate(DeviceUpdate deviceStatus);

	void eventDeviceLockUpdate(DeviceIF deviceIF, boolean primaryLock, boolean testLock, boolean monitorLock,
			boolean fromWaitQueue, boolean isRecording);

	void eventDeviceDisplay(String displayText);
}
