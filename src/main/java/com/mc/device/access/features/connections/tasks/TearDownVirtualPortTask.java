/*
 * Disconnects the device's virtual port, waits four seconds, then reports termination to the
 * controller. InitializeVirtualPortTask also runs it inline on its own thread after a failed
 * connect.
 */
package com.mc.device.access.features.connections.tasks;

import com.mc.common.Log;
import com.mc.device.access.features.connections.controllers.VirtualPortController;
import com.mc.device.access.models.DeviceModel;

public class TearDownVirtualPortTask implements Runnable {

	protected final DeviceModel m_device;
	protected final VirtualPortController m_controller;

	public TearDownVirtualPortTask(VirtualPortController controller) {
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		m_controller = controller;
		m_device = controller.getDevice();
	}

	@Override
	public void run() {
		m_device.getDeviceIF().disconnectVirtualPort();
		try {
			Thread.sleep(4000); // Give the port a few seconds to wind down.
		} catch (InterruptedException e) {
			Log.error("Unable to terminate port", e);
		}
		m_controller.fireConnectionTerminated();
	}
}
