// Replacement of outside code: a callback the device cloud calls for things the user must be told about.
package com.mc.common.event.callback;

import com.mc.common.ensemble.DeviceIF;

/** Receives cloud and device events that the user interface shows. */
public interface IDeviceUIEvent
{
	/** @return whether the error was handled */
	boolean eventEnsembleAuthError(DeviceIF deviceIF, boolean invalidDevice, boolean badSession, boolean duringReConnect);

	/** @return whether the error was handled */
	boolean eventEnsembleConnectError(DeviceIF deviceIF, String reason);

	void eventEnsembleConnectedEvent(DeviceIF deviceIF);

	void eventEnsembleNotConnected(DeviceIF deviceIF);

	void eventEnsembleInfoMessage(String title, String msg);

	void eventDeviceLockRevoked(DeviceIF deviceIF, String reason);

	void eventDeviceRevokedFromQueue(DeviceIF deviceIF, String reason);

	void eventDeviceRevokeAheadWarning(DeviceIF deviceIF, String title, String reason);

	void eventDeviceTimeoutNear(DeviceIF deviceIF, int inactiveMinutes);

	void eventDeviceReservationNear(DeviceIF deviceIF, int reservationMinutes);
}
