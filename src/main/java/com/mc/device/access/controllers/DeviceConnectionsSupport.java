/*
 * Builds and holds the connection controllers that one device model supports.
 * loadSupportedConnections asks each controller class whether it supports the model and stores an
 * instance of each one that does. getConnectionControllers returns those controllers through
 * CollectionUtils, and disconnectAll creates a stop action for each controller and runs it in the
 * background. Every call to loadSupportedConnections appends to the held collection and never
 * removes anything.
 */
package com.mc.device.access.controllers;

import com.mc.common.util.CollectionUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.connections.controllers.AdbTunnelController;
import com.mc.device.access.features.connections.controllers.FtpTunnelController;
import com.mc.device.access.features.connections.controllers.LogConnectionController;
import com.mc.device.access.features.connections.controllers.VCOMConnectionController;
import com.mc.device.access.features.connections.controllers.VUSBConnectionController;
import com.mc.device.access.features.connections.controllers.VirtualConnectionController;
import com.mc.device.access.features.connections.controllers.WebOSConnectionController;
import com.mc.device.access.features.connections.controllers.WifiMonitorConnectionController;
import com.mc.device.access.models.DeviceModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The utility class for {@link DeviceController} that is responsible for
 * supported connection controllers.
 * 
 */
class DeviceConnectionsSupport {

	private final DeviceModel m_model;
	private final DeviceAccessContext m_context;

	/**
	 * Filled only by loadSupportedConnections. Until that runs, the collection is empty, so
	 * getConnectionControllers finds no controllers and disconnectAll stops nothing.
	 */
	protected final Collection<VirtualConnectionController> m_supportedConnections = new ArrayList<VirtualConnectionController>();

	/**
	 * Creates the new instance to support devices connections.
	 * 
	 * @param model
	 *            The device model the supported connections are created for
	 * @param context
	 *            The device access context to use
	 */
	DeviceConnectionsSupport(DeviceModel model, DeviceAccessContext context) {
		m_model = model;
		m_context = context;
	}

	/**
	 * Gets the connection controllers.
	 * 
	 * @return The connection controllers
	 */
	Collection<VirtualConnectionController> getConnectionControllers() {
		return CollectionUtils.copySyncronous(m_supportedConnections);
	}

	/**
	 * Loads supported connections.
	 */
	void loadSupportedConnections() {
		// The order of these checks sets the order of the controllers in the collection, from the
		// log controller first to the VCOM controller last.
		if (LogConnectionController.isSupported(m_model)) {
			m_supportedConnections.add(new LogConnectionController(m_model,
					m_context));
		}
		if (WifiMonitorConnectionController.isSupported(m_model)) {
			m_supportedConnections.add(new WifiMonitorConnectionController(
					m_model, m_context));
		}
		if (FtpTunnelController.isSupported(m_model)) {
			m_supportedConnections.add(new FtpTunnelController(m_model,
					m_context));
		}
		if (AdbTunnelController.isSupported(m_model)) {
			m_supportedConnections.add(new AdbTunnelController(m_model,
					m_context));
		}
		if (WebOSConnectionController.isSupported(m_model)) {
			m_supportedConnections.add(new WebOSConnectionController(m_model,
					m_context));
		}
		if (VUSBConnectionController.isSupported(m_model)) {
			m_supportedConnections.add(new VUSBConnectionController(m_model,
					m_context));
		}
		if (VCOMConnectionController.isSupported(m_model)) {
			m_supportedConnections.add(new VCOMConnectionController(m_model,
					m_context));
		}
	}

	/**
	 * Stops all supported connections in the background.
	 */
	public void disconnectAll() {
		for (VirtualConnectionController connection : m_supportedConnections) {
			// A new stop action is created on every call and run in the background for each
			// controller, in collection order.
			connection.createStopConnectionAction().runInBackground();
		}
	}

}
