// Replacement of outside code: a callback the device cloud calls when a device's hardware state changes.
package com.mc.common.event.callback;

import com.mc.common.ensemble.DeviceIF;
import com.mc.netobjects.SendHardwareData;

/** Receives a device's hardware updates. */
public interface IDeviceHardwareListener
{
	void eventDeviceHardwareUpdate(DeviceIF deviceIF, SendHardwareData hardwareUpdate);
}
