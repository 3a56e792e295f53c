/*
 * Pairs a name label with a button that switches one on/off hardware feature of a device.
 * Subclasses say how to read the feature from a hardware state and which action changes it. A
 * listener on the device model keeps m_isOn current, and the button shows the action that would
 * flip it. cleanup must be called to remove that listener.
 */
package com.mc.device.access.views.console.sections.interaction;

import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

abstract class HardwareTabBinaryWidget  {
	private static final long serialVersionUID = 1L;
	private final DeviceController m_deviceController;
	private final String m_onAction;
	private final String m_offAction;
	private final JLabel m_widgetNameLabel;
	private final JButton m_toggleButton;
	/**
	 * The last state read from the model; clicks never set it, only construction and hardware
	 * updates do.
	 */
	private boolean m_isOn;
	private DeviceModelEventListener m_listener;

	HardwareTabBinaryWidget(DeviceController device, String widgetName) {
		this(device, widgetName, "Connect", "Disconnect");
	}

	HardwareTabBinaryWidget(DeviceController device, String widgetName, String onAction, String offAction) {
		m_deviceController = device;
		m_onAction = onAction;
		m_offAction = offAction;
		
		m_widgetNameLabel = new JLabel(widgetName + ":");
		m_toggleButton = new JButton(m_onAction);
		m_toggleButton.setFocusable(false);
		m_toggleButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Requests the opposite of the last reported state; the button text changes only
				// once the model reports the new state.
				handleChangeStateRequested(!m_isOn);
			}
		});
		
		// Reads the initial state before the listener is attached and the text is set, so the
		// first text already matches the device.
		m_isOn = getCurrentState(device.getModel().getHardwareState());
		
		attachListener();
		updateWidgetStateLabel();
	}
	
	void cleanup() {
		detachListener();
	}

	JComponent getWidgetNameLabel() {
		return m_widgetNameLabel;
	}

	JComponent getToggleButton() {
		return m_toggleButton;
	}

	protected abstract Action createToggleAction(boolean newState);
	protected abstract boolean getCurrentState(DeviceHardwareState hardwareState);

	protected void attachListener() {
		m_listener = new DeviceModelEventListenerAdapter() {
			@Override
			public void deviceHardwareUpdated(DeviceHardwareState hardwareState) {
				handleNewHardwareState(hardwareState);
			}
		};
		m_deviceController.getModel().addDeviceEventListener(m_listener);		
		}

	protected void detachListener() {
		m_deviceController.getModel().removeDeviceEventListener(m_listener);
	}

	protected void handleNewHardwareState(DeviceHardwareState hardwareState) {
		m_isOn = getCurrentState(hardwareState);
		updateWidgetStateLabel();
	}

	protected void handleChangeStateRequested(boolean newState) {
		Action toggleAction = createToggleAction(newState);
		toggleAction.actionPerformed(new ActionEvent(
				HardwareTabBinaryWidget.this, 0, ""));
	}

	protected void updateWidgetStateLabel() {
		// The text change goes through UIThreadUtils.runInUIThread because this method is also
		// called from the model listener.
		UIThreadUtils.runInUIThread(new Runnable() {		
			@Override
			public void run() {
				// Shows the next action: when the feature is on, the off label, for example
				// Disconnect for a connected battery with default labels.
				m_toggleButton.setText(m_isOn ? m_offAction : m_onAction);				
			}
		});
		
	}
}
