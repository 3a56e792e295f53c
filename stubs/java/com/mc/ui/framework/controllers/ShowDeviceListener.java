// Replacement of outside code: listener of requests to show a device's tab.
package com.mc.ui.framework.controllers;

/**
 * Told when some part of the UI asks to show the tab of a device in a package instance.
 */
public interface ShowDeviceListener
{
	void showDeviceTab(int deviceID, int packageInstancID);
}
