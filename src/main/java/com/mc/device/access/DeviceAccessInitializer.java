/*
 * Builds the device access context once per process and wires it into the main frame. A single
 * shared instance guards initialize with a lock and a flag, so repeated calls do nothing. The
 * first call creates the device model manager and context, installs the UI and time event
 * handlers, starts reservation support and adds an exit callback. getContext works only after that
 * succeeds, and uninitialize stops audio and waits for devices to unlock.
 */
package com.mc.device.access;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.QTPDeviceAccessExitCallback;
import com.mc.device.access.views.console.sections.interaction.DeviceConsoleMessageFactory;
import com.mc.device.access.views.messages.DeviceMessageFactory;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.PropertyTracker;
import com.mc.ui.framework.ui_messages.MessagePanelCreator;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceAccessInitializer {
	
	static {
		MessagePanelCreator.registerFactory(new DeviceConsoleMessageFactory());
		MessagePanelCreator.registerFactory(new DeviceMessageFactory());
	}
	
	private static DeviceAccessInitializer s_instance = new DeviceAccessInitializer();
	
	private final Lock m_initializationLock = new ReentrantLock();
	private boolean m_isInitiazlied = false;

	private DeviceAccessContext m_context;
	
	public void initialize(MainFrame mainFrame) {
		try {
			m_initializationLock.lock();
			if (!m_isInitiazlied) {
				DeviceModelManager deviceModelManager = 
					new DeviceModelManager(mainFrame.getEnsembleManager(), mainFrame.getDataAccess(),
							mainFrame.getUIStateTracker());

				PropertyTracker propertyTracker = new PropertyTracker(
						"device_access"); // No i18n

				
				m_context = new DeviceAccessContext(mainFrame, propertyTracker, deviceModelManager);

				DeviceUIEventHandler deviceUIEventHandler = new DeviceUIEventHandler(m_context);
				m_context.getMainFrame().getEnsembleManager().setDeviceUICallback(deviceUIEventHandler);

				DeviceTimeEventHandler deviceTimeEventHandler = new DeviceTimeEventHandler(m_context);
				m_context.getTimeManager().setTimeEventCallback(deviceTimeEventHandler);
				
				DeviceReservationsSupport reservationsSupport = new DeviceReservationsSupport(m_context);
				reservationsSupport.initialize();
				
				DeviceAccessExitCallback exitCallback;
				
				// QTP frames get QTPDeviceAccessExitCallback; all other frames get the plain
				// callback.
				if(mainFrame.isQTP())
				{
					exitCallback = new QTPDeviceAccessExitCallback(m_context);


				}
				else
				{
					exitCallback = new DeviceAccessExitCallback(m_context);
				}
							
				
				
				mainFrame.addExitCallback(exitCallback);
				
				// Set only after every step has succeeded, so getContext keeps throwing if any
				// step threw.
				m_isInitiazlied = true;
			}
		}
		finally {
			m_initializationLock.unlock();
		}
	}
	
	public void uninitialize() {
		m_context.getAudioManager().shutdown();
		try {
			// Blocks until retained devices are unlocked; an interruption is logged and shutdown
			// continues.
			m_context.getDeviceManager().getRetainedDevicesSupport().waitUntilDevicesUnlocked();
		} catch (InterruptedException e) {
			Log.error("Unable to wait until all devices are unlocked", e);
		}
	}
	
	public boolean isInitialized() {
		return m_isInitiazlied;
	}
	
	public DeviceAccessContext getContext() {
		if (!m_isInitiazlied) {
			throw new IllegalStateException("Programming error: device access not initialized");
		}
		
		return m_context;
	}
	
	public static DeviceAccessInitializer getInstance() {
		return s_instance;
	}
}
