/*
 * Closes the device tunnel and then tells the controller the connection ended. The controller is
 * required, and the device model is read from it at construction.
 */
package com.mc.device.access.features.connections.tasks;

import com.mc.device.access.features.connections.controllers.TunnelBasedController;
import com.mc.device.access.models.DeviceModel;

public class TearDownTunnelTask implements Runnable {

	protected final DeviceModel m_device;
	protected final TunnelBasedController m_controller;

	public TearDownTunnelTask(TunnelBasedController controller) {
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		m_controller = controller;
		m_device = controller.getDevice();
	}

	@Override
	public void run() {
		m_device.getDeviceIF().terminateTunnel(false);
		// Termination is fired only after terminateTunnel returns.
		m_controller.fireConnectionTerminated();
	}
}
