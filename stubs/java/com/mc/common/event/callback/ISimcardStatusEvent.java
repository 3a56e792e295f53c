// Replacement of outside code: a callback the device cloud calls when a SIM card is locked or released.
package com.mc.common.event.callback;

import com.mc.common.ensemble.DeviceIF;

/** Receives the result of a SIM card lock request. */
public interface ISimcardStatusEvent
{
	void eventSimLockUpdate(DeviceIF deviceIF, int simPosition, boolean isLocked, String reason);
}
