package com.mc.device.access.features.connections.tasks;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.common.vport.ClientVirtualPortImpl;
import com.mc.common.vport.ClientVirutalPort;
import com.mc.device.access.features.connections.controllers.VirtualPortController;
import com.mc.device.access.models.DeviceModel;

import org.eclipse.osgi.util.NLS;

/**
 * Connects a virtual port to the device and reports progress to the controller
 */
public class InitializeVirtualPortTask implements Runnable {

	protected final DeviceModel m_device;
	protected final VirtualPortController m_controller;
	protected final String m_virtualPortType;

	public InitializeVirtualPortTask(VirtualPortController controller) {
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		m_controller = controller;
		m_device = controller.getDevice();
		m_virtualPortType = controller.getPortType();
	}

	@Override
	public void run() {
		DeviceIF deviceIF = m_device.getDeviceIF();

		// Only success decides the outcome. The finally block runs even after the catch returns,
		// and fires either created or a teardown, after the failure message unless the catch
		// reported one.
		boolean success = false;
		boolean errorReported = false;
		String completionMessage = "";
		try {
			// This generic message is kept when the port type has no implementation; that lookup
			// failure is only logged.
			String userMessage = Messages.MSG_COMPONENT_INITIALIZING_VIRTUAL_DATA_CONNECTION;
			try {
				userMessage = ClientVirtualPortImpl.getVirtualPortImpl(m_virtualPortType)
						.getClientInitMessage();
			} catch (ClientVirutalPort.UnsupportedVirtualPortImplException e) {
				Log.error(e);
			}
			m_controller.fireConnectionProgress(userMessage, 20);
			// Thread.sleep throws if the thread is interrupted, which ends the attempt through the
			// catch below.
			Thread.sleep(1);

			//Actually connect the port
			String virtualPortString = deviceIF.connectVirtualPort(m_virtualPortType);

			Thread.sleep(1);

			m_controller.fireConnectionProgress(userMessage, 80);

			// A null port string counts as failure. Progress still reaches 100 before the finally
			// block reports the failure.
			if (virtualPortString != null) {
				// Successfully created the port
				completionMessage = NLS.bind(Messages.MSG_COMPONENT_DEVICE_IS_ACCESSIBLE_ON_0,
						new String[] { virtualPortString });
				success = true;
				// Wait a second before reporting completion
				Thread.sleep(1000);
			}
			m_controller.fireConnectionProgress(userMessage, 100);
		} catch (Exception e) {
			m_controller.fireConnectionError("Unable to connect virtual port", e);
			success = false;
			errorReported = true;
			return;
		} finally {
			if (success) {
				m_controller.fireConnectionCreated(completionMessage);
			} else {
				if (!errorReported) {
					m_controller.fireConnectionError(Messages.MSG_COMPONENT_CONNECTION_TO_THE_REMOTE_DEVICE_FAILED);
				}

				// Failed at creating a virtual port connection to the device.
				TearDownVirtualPortTask tearDownTask = new TearDownVirtualPortTask(m_controller);
				// Teardown blocks this thread for several seconds before run returns.
				tearDownTask.run();
			}
		}
	}
}
