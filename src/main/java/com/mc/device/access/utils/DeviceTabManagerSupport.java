/*
 * Keeps the device tabs of a TabManager in step with show-device, lock and sharing events. The
 * constructor registers a show-device listener that closes every open tab before opening the
 * requested one. attachDeviceListeners must be called separately to react to lock and sharing
 * changes. Changes to the open set, the acquired map and the in-progress sets are made while
 * holding the m_openDevices monitor. When only one device panel is shown, acquiring a device
 * closes the other tabs, and releasing one reopens the most recently added device that is still
 * acquired.
 */
package com.mc.device.access.utils;

import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.sharing.SharingManager;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceLockState.AcquisitionState;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.actions.OpenStudioEditor;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.ShowDeviceListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class DeviceTabManagerSupport 
{
	
	////////////////////////////////////////////////////////////////
	//  MEMBER VARIABLES
	////////////////////////////////////////////////////////////////
	protected final TabManager m_tabManager;
	protected final DeviceAccessContext m_context;
	/**
	 * Insertion-ordered, so the last key is the device first recorded as acquired most recently;
	 * the value is the package instance ID from its lock state.
	 */
	protected final LinkedHashMap<DeviceController, Integer> m_acquiredDevices = new LinkedHashMap<DeviceController, Integer>();
	protected final Set<DeviceController> m_openDevices = new HashSet<DeviceController>();
	/**
	 * Devices in the BEING_ACQUIRED state, and below, those waited for; both keep a tab open when
	 * a later state would otherwise close it.
	 */
	protected final Set<DeviceModel> m_devicesBeingAcquired = new HashSet<DeviceModel>();
	protected final Set<DeviceModel> m_devicesBeingWaitedFor = new HashSet<DeviceModel>();

	
	////////////////////////////////////////////////////////////////
    //  CONSTRUCTORS
	////////////////////////////////////////////////////////////////
	
	public DeviceTabManagerSupport(TabManager theTabManager, DeviceAccessContext theContext)
	{
		if (theTabManager == null)
			throw new IllegalArgumentException("No tab manager specified");
		if (theContext == null)
			throw new IllegalArgumentException("No context specified");
		
		m_tabManager = theTabManager;
		m_context = theContext;
		m_context.addShowDeviceEventListener(new ShowDeviceListener()
		{
			@Override
			public void showDeviceTab(int deviceID, int packageInstancID)
			{
				synchronized (m_openDevices)
				{
					// A copy is iterated because closeDeviceTab removes from m_openDevices;
					// looping over the live set would throw ConcurrentModificationException. The
					// monitor is reentrant, so the nested locking in closeDeviceTab does not
					// block.
					for (DeviceController controller : new ArrayList<DeviceController>(m_openDevices))
						closeDeviceTab(controller.getModel());
				}

				// The controller is found by device ID, and the tab is opened outside this block;
				// openDeviceTab takes the lock itself.
				DeviceController controller = DeviceControllerUtils.retrieveDeviceController(deviceID);
				openDeviceTab(controller.getModel(), packageInstancID);
			}
		});

	} // end of constructor

	public void openDeviceTab(DeviceModel theDevice, int thePackageInstanceID)
	{
		if (theDevice == null)
			throw new IllegalArgumentException("No device specified");
		
		// The call does nothing when the context has no controller for the device.
		final DeviceController controller = m_context.retreiveController(theDevice);
		
		if (controller != null)
		{
			synchronized (m_openDevices)
			{
				// An open controller is not opened twice; in one-panel mode the selector panel is
				// shown instead.
				if (!isOpen(controller))
				{
					controller.openTab(thePackageInstanceID, m_tabManager);
					// The controller is recorded only after openTab returns, so if openTab throws,
					// the tab is not counted as open.
					m_openDevices.add(controller);
				}
				else
				{
					if (m_context.showOneDevicePanel())
					{
						m_context.showDeviceSelectorPanel();
					}
				}
			}
		}
	}

	
	public void closeDeviceTab(DeviceModel theDevice)
	{
		if (theDevice == null)
			throw new IllegalArgumentException("No device specified");
		
		final DeviceController controller = m_context.retreiveController(theDevice);
		if (controller != null)
		{
			synchronized (m_openDevices)
			{
				// closeTab is called even when the controller was never recorded as open; removing
				// an absent element is a no-op.
				controller.closeTab(m_tabManager);
				m_openDevices.remove(controller);
			}
		}
	}

	public void attachDeviceListeners()
	{
		m_context.getDeviceManager().addDeviceStateListener(new DeviceStateListenerAdapter()
		{
			@Override
			public void deviceLockStatusChanged(final DeviceModel theDevice, final DeviceLockState theLockState)
			{
				synchronized(m_openDevices)				
				{
					if (theLockState.acquisitionState == AcquisitionState.ACQUIRED)
					{
						m_devicesBeingAcquired.remove(theDevice);
						m_devicesBeingWaitedFor.remove(theDevice);
						
						// Only the first ACQUIRED event records the device, so its package
						// instance ID and its position in the map stay as they were at first
						// acquisition.
						if (!m_acquiredDevices.containsKey(DeviceControllerUtils.retrieveDeviceController(theDevice)))
							m_acquiredDevices.put(DeviceControllerUtils.retrieveDeviceController(theDevice), theLockState.packageInstanceID);

						// If we are using the case of only allowing a single device at a time, and there is a device open,
						// lets ignore any additional acquistion calls.
						if( m_context.showOneDevicePanel()
							&& (m_openDevices.size() > 0) ) 
						{
							return;
						}
						// In multi-panel mode a tab opens on acquisition only when the device
						// reports a primary lock.
						if (theDevice.getDeviceIF().getIsLockedPrimary())
							openDeviceTab(theDevice, theLockState.packageInstanceID);
					}
					else if ((theLockState.acquisitionState == AcquisitionState.BEING_WAITED_FOR) ||
							(theLockState.acquisitionState == AcquisitionState.WAITED_FOR))
					{
						m_devicesBeingWaitedFor.add(theDevice);
						openDeviceTab(theDevice, theLockState.packageInstanceID);
					}
					else if (theLockState.acquisitionState == AcquisitionState.BEING_ACQUIRED)
					{
						// In one-panel mode every other tab is closed before this device's tab
						// opens.
						m_devicesBeingAcquired.add(theDevice);
						if (m_context.showOneDevicePanel())
						{
							for (DeviceController controller : new ArrayList<DeviceController>(m_openDevices))
								closeDeviceTab(controller.getModel());
						}
						
						openDeviceTab(theDevice, theLockState.packageInstanceID);
					}
					else if (theLockState.acquisitionState == AcquisitionState.ERROR)
					{
						m_devicesBeingAcquired.remove(theDevice);
						m_devicesBeingWaitedFor.remove(theDevice);
						
						// On error the device leaves both in-progress sets, so nothing keeps its
						// tab open.
						closeDeviceTab(theDevice);
					}
					else if (theLockState.acquisitionState == AcquisitionState.BEING_RELEASED) 
					{
						// The released device is removed from the map before a fallback is chosen,
						// so it cannot reopen itself.
						m_acquiredDevices.remove(DeviceControllerUtils.retrieveDeviceController(theDevice));
						
						if (m_acquiredDevices.isEmpty() == false &&
							m_context.showOneDevicePanel())
						{
							// find the most recently acquired device that is still acquired
							DeviceController validController = null;
							int packageInstanceID = 0;
							
							// The loop leaves the last entry. Example: A acquired with package 4,
							// then B with package 9; releasing B leaves A, so A's tab opens with
							// package 4. A package ID of 0 shows the selector panel instead.
							for (DeviceController controller : m_acquiredDevices.keySet())
							{
								validController = controller;
								packageInstanceID = m_acquiredDevices.get(controller);
							}
							
							if (validController != null && packageInstanceID > 0) 
							{
								openDeviceTab(validController.getModel(), packageInstanceID);
							}
							else
								m_context.showDeviceSelectorPanel();
						} 
						else
						{
							// Reached when no device is acquired or when several panels are
							// allowed.
							Log.info("No devices acquired");
						}
					}
					else if (theLockState.acquisitionState == AcquisitionState.BEING_STOPPED_WAITING)
					{
						m_devicesBeingWaitedFor.remove(theDevice);
						closeDeviceTab(theDevice);
					}
					else
					{
						// For any other state the tab closes only if the device is not being
						// acquired or waited for, its tab is open, and it is not monitored.
						final DeviceController controller = m_context.retreiveController(theDevice);
						if (!m_devicesBeingAcquired.contains(theDevice)
							&& !m_devicesBeingWaitedFor.contains(theDevice)
							&& isOpen(controller) && !theDevice.isMonitored())
							closeDeviceTab(theDevice);
					}					
				}
			}
		});
		
		m_context.getDeviceManager().getSharingManager().addListener(new SharingManager.SharingEventListener()
		{
			public void deviceSharingStateChanged(DeviceModel theDevice, boolean theIsShared)
			{
				if (theIsShared)
				{
					// automatically open shared device
					openDeviceTab(theDevice, 0);
					// After a shared device's tab opens with package 0, the studio editor action
					// runs with a synthetic event.
					new OpenStudioEditor(m_context.getMainFrame(), "DEVICE_ACCESS").actionPerformed(new ActionEvent(this, 0, ""));
				}
				else
					closeDeviceTab(theDevice);
			}
		});
	} // end of attachDeviceListeners method

	////////////////////////////////////////////////////////////////
    //  GETTER/SETTER METHODS
	////////////////////////////////////////////////////////////////

	protected boolean isOpen(final DeviceController theController)
	{
		// Callers in this class hold the m_openDevices monitor when they check membership.
		return m_openDevices.contains(theController);
	}



} // end of DeviceTabManagerSupport class
