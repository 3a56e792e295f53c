/*
 * Callback contract that exposes an integer value and is notified on state changes.
 */
package com.mc.device.access.models.listeners;

public interface SuspendMonitoringEventListener {
	int getMCD();
	
	void onStateChanged();
}
