/*
 * Builds a tunnel to the device on whatever thread runs it, turning the tunnel client's stage
 * callbacks into progress events on the controller. The device model is read from the controller
 * once, at construction. If initTunneling reports failure, a teardown task runs inline on the same
 * thread, so the controller sees termination instead of creation.
 */
package com.mc.device.access.features.connections.tasks;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.tunnel.TunnelClient;
import com.mc.device.access.features.connections.controllers.TunnelBasedController;
import com.mc.device.access.models.DeviceModel;

/**
 * Initializes a tunnel to the device and reports progress to the controller
 */
public class InitializeTunnelTask implements Runnable {

	protected final DeviceModel m_device;
	protected final TunnelBasedController m_controller;

	public InitializeTunnelTask(TunnelBasedController controller) {
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		m_controller = controller;
		m_device = controller.getDevice();
	}

	@Override
	public void run() {
		final DeviceIF deviceIF = m_device.getDeviceIF();
		// Progress steps are fixed at 20, 60, 80 and 90, and this file never sends 100. When the
		// call returns true, creation is reported instead, with an empty message.
		final boolean success = deviceIF.initTunneling(
				m_controller.getTunnelType(), new TunnelClient.RecieveConnectionUpdates() {
					public void startingToEstablishConnection() {
						m_controller.fireConnectionProgress("Establishing Connection", 20);
					}

					public void establishingConnection() {
						m_controller.fireConnectionProgress("Establishing Connection", 60);
					}

					public void establishingConnectionEvenMore() {
						m_controller.fireConnectionProgress("Establishing Connection", 80);
					}

					public void connectionEstablished(String msg) {
						m_controller.fireConnectionProgress(msg, 90);
					}

					// A null exception selects the message-only overload of fireConnectionError.
					public void thereWasAnError(String errMsg, Exception e) {
						if (e == null) {
							m_controller.fireConnectionError(errMsg);
						} else {
							m_controller.fireConnectionError(errMsg, e);
						}
					}
				});

		if (success) {
			m_controller.fireConnectionCreated("");
		} else {
			// Failed at creating the tunnel to the device.
			TearDownTunnelTask tearDownTunnelTask = new TearDownTunnelTask(m_controller);
			tearDownTunnelTask.run();
		}
	}
}
