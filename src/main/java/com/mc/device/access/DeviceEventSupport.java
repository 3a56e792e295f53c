package com.mc.device.access;

import com.mc.common.Log;
import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.DeviceStatusManager;
import com.mc.common.ensemble.DeviceUpdateListener;
import com.mc.common.event.callback.IDeviceHardwareListener;
import com.mc.common.event.callback.IDeviceStatusEvent;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceDataUpdate;
import com.mc.netobjects.DeviceUpdate;
import com.mc.netobjects.HardwareControl;
import com.mc.netobjects.SendHardwareData;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.callback.IDataInterest;

import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates the management of events from attached devices. Each device in the ensemble has its
 * own state, and devices may be added and removed or various other processing that may result in
 * state changes.  The DeviceEventSupport class provides methods to manage the state of each device
 * and provide the interface for listeners to be notified of device state events.
 */
public class DeviceEventSupport
{
    // The device listeners: listeners for each device as well as listeners that apply to all
    // devices.
    private ListenerSupport<DeviceModelManager.DeviceStateListener> m_allDevicesListeners =
            new ListenerSupport<DeviceModelManager.DeviceStateListener>("device state");
    /**
     * Guarded by synchronizing on the map itself. An entry is created on the first device-specific
     * listener and is never removed, even when its last listener is removed.
     */
    private Map<DeviceModel, ListenerSupport<DeviceModelManager.DeviceStateListener>> m_specificDeviceListeners =
            new HashMap<DeviceModel, ListenerSupport<DeviceModelManager.DeviceStateListener>>();

    // The device registry maps MCDs to device model objects.
    private final DeviceModelManager m_deviceManager;

    // Access to the server data.
    private final DataAccess m_dataAccess;

    // The map of device status managers. Each device needs a status manager as a place to keep
    // various states without adding them to the DeviceModel class.
    private final Map<Integer, DeviceStatusManager> m_statusManagers =
            new HashMap<Integer, DeviceStatusManager>();

    /**
     * Constructor. Assigns the manager that processes updates to this instance.
     * @param deviceModelManager The manager responsible for doing the actual work.  Must not be
     * <code>null</code>.
     * @param dataAccess The access to the server data.  Must not be <code>null</code>.
     */
    DeviceEventSupport(
        DeviceModelManager deviceModelManager,
        DataAccess dataAccess)
    {
        // Both fields are assigned before the ensemble listener is registered, because its
        // callbacks use them.
        m_deviceManager = deviceModelManager;
        m_dataAccess = dataAccess;

        // Listen for device updates and device data updates from the ensemble manager.
        m_deviceManager.getEnsembleManager().addDeviceUpdateListener(new DeviceUpdateListener()
        {
            @Override
            public void deviceUpdateRecieved(
                int mcd,
                DeviceUpdate deviceUpdate)
            {
                // Device status updates are routed through processDeviceUpdate, which ignores
                // devices whose descriptor has not loaded.
                processDeviceUpdate(mcd, deviceUpdate);
            }

            @Override
            public void deviceDataUpdateRecieved(
                int mcd,
                DeviceDataUpdate deviceUpdate)
            {
                // Data updates follow the same readiness check in processDeviceDataUpdate.
                processDeviceDataUpdate(mcd, deviceUpdate);
            }
        });
    }

    /**
     * Fires an acquisition state update for the indicated device.
     * @param device The affected device.  Must not be <code>null</code>.
     * @param packageInstanceID The instance ID of the package responsible for the acquisition state
     * change.
     * @param acquisitionState The acquisition state to fire for the device.
     */
    public void fireDeviceAcquisitionState(
        DeviceModel device,
        int packageInstanceID,
        DeviceLockState.AcquisitionState acquisitionState)
    {
        // Validate.
        if (device == null)
            throw new IllegalArgumentException("No device specified");

        // Register this device as being used by the package.
        m_deviceManager.registerDeviceUsed(device.getMCD(), packageInstanceID);

        // Create the device lock state. Note we do this with the incoming acquisition state we're
        // given.
        DeviceLockState state = createDeviceLockState(device, acquisitionState, packageInstanceID);

        // Fire an update for this state.
        fireDeviceLockStatusUpdated(device, state);
    }

    /**
     * This method will be called when a device is unqueued.  It will push out the current device
     * lock state to the listeners.
     * @param device The device that has been unqueued.  Must not be <code>null</code>.
     */
    public void fireDeviceUnqueued(DeviceModel device)
    {
        // Validate.
        if (device == null)
            throw new IllegalArgumentException("No device specified");

        // The lock state is rebuilt from the device's current loaded state and its status manager,
        // not from any queued state.
        fireDeviceLockStatusUpdated(device, createDeviceLockState(device));
    }

    /**
     * Fires a device hardware update for the indicated device.
     * @param device The affected device.  Must not be <code>null</code>.
     * @param deviceState The device hardware state to fire for the device.
     */
    public void fireDeviceHardwareUpdated(
        DeviceModel device,
        HardwareControl deviceState)
    {
        // Validate.
        if (device == null)
            throw new IllegalArgumentException("No device specified");

        // Fire an update for this state.
        fireDeviceHardwareUpdated(
            device,
            DeviceHardwareState.createDeviceHardwareState(device.getDeviceIF(), deviceState));
    }

    /**
     * Fires an event indicating that the device should be "hidden".
     * @param device The device to be hidden.
     */
    public void fireDeviceHidden(final DeviceModel device)
    {
        // The device is not checked for null here; it is passed straight to each listener.
        fireDeviceEvent(device, new ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener>()
        {
            @Override
            public void fire(DeviceModelManager.DeviceStateListener listener)
            {
                listener.deviceHidden(device);
            }
        });
    }

    /**
     * Retrieves the unique device status manager for the indicated device.  This is created if
     * needed. The status manager can be used to set or get various details of the device that
     * cannot be obtained from other places.
     * @param deviceID The ID of the device being queried.  Must be a valid device ID.
     * @return The device state manager for this device.  Guaranteed not to be <code>null</code>.
     */
    public DeviceStatusManager retrieveStatusManager(int deviceID)
    {
        // There is one status manager per device ID. It is created on first request and kept for
        // the life of this object, so later calls for the same ID return the same instance and
        // whatever state was set on it.
        DeviceStatusManager statusManager = m_statusManagers.get(deviceID);
        if (statusManager == null)
        {
            statusManager = new DeviceStatusManager(deviceID, m_dataAccess);
            m_statusManagers.put(deviceID, statusManager);
        }
        return statusManager;
    }

    /**
     * Fires an updated device event for the given device. Clients will be notified of the updated
     * device.
     * @param device The device that has been updated.  Must not be <code>null</code>.
     */
    public void fireDeviceUpdated(final DeviceModel device)
    {
        // Fire it on for this device.
        fireDeviceEvent(device, new ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener>()
        {
            @Override
            public void fire(DeviceModelManager.DeviceStateListener listener)
            {
                listener.deviceUpdated(device);
            }
        });
    }

    /**
     * Fires an event indicating that the device has changed connection states at the network level.
     * @param device The device that changed.  Must not be <code>null</code>.
     * @param connectionState The new state of the device connection.  Must not be <code>null</code>.
     */
    void fireDeviceConnectionStateUpdated(
        final DeviceModel device,
        final DeviceModelManager.DeviceConnectionState connectionState)
    {
        // Validate.
        if (device == null)
            throw new IllegalArgumentException("No device specified");
        // Both arguments are checked up front, since they are captured by the fire operation and
        // only used later by the listeners.
        if (connectionState == null)
            throw new IllegalArgumentException("No connection state specified");

        // Fire it off.
        fireDeviceEvent(device, new ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener>()
        {
            @Override
            public void fire(DeviceModelManager.DeviceStateListener listener)
            {
                listener.deviceConnectionStatusChanged(device, connectionState);
            }
        });
    }

    /**
     * Adds a device state listener that is notified of events for all devices.
     * @param listener The listener to add.
     */
    void addDeviceStateListener(DeviceModelManager.DeviceStateListener listener)
    {
        m_allDevicesListeners.addListener(listener);
    }

    /**
     * Adds a device state listener for a specific device.
     * @param device The device for which to listen for state changes. Must not be <code>null</code>.
     * @param listener The listener to add.  Cannot be <code>null</code>.
     */
    void addDeviceStateListener(
        DeviceModel device,
        DeviceModelManager.DeviceStateListener listener)
    {
        // Validate.
        if (device == null)
            throw new IllegalArgumentException("No device specified");
        if (listener == null)
            throw new IllegalArgumentException("No listener specified");

        // Add the device specific listener. Create the listener support for this device if it does
        // not already exist.
        synchronized (m_specificDeviceListeners)
        {
            // The per-device support is created lazily, under the same lock as removal and firing,
            // so two threads adding the first listener for a device share one support.
            ListenerSupport<DeviceModelManager.DeviceStateListener> listenerSupport
                    = m_specificDeviceListeners.get(device);
            if (listenerSupport == null)
            {
                listenerSupport = new ListenerSupport<DeviceModelManager.DeviceStateListener>
                        ("device " + device.getDeviceID() + " lisetner");
                m_specificDeviceListeners.put(device, listenerSupport);
            }
            // The same listener can be registered both here and as an all-device listener; in that
            // case it is notified once from each support.
            listenerSupport.addListener(listener);
        }
    }

    /**
     * Removes a device state listener.
     * @param listener The listener to remove.
     */
    void removeDeviceStateListener(DeviceModelManager.DeviceStateListener listener)
    {
        // This only removes from the all-device listeners; per-device registrations must be
        // removed with the device overload.
        m_allDevicesListeners.removeListener(listener);
    }

    /**
     * Removes a device state listener.
     * @param device The device for which the listener was added. Must not be <code>null</code>.
     * @param listener The listener to remove. Cannot be <code>null</code>.
     */
    void removeDeviceStateListener(
        DeviceModel device,
        DeviceModelManager.DeviceStateListener listener)
    {
        // Only remove if listeners were registered for the device.
        synchronized (m_specificDeviceListeners)
        {
            ListenerSupport<DeviceModelManager.DeviceStateListener> listenerSupport =
                    m_specificDeviceListeners.get(device);
            // This is a no-op when no listener was ever added for the device; the support is left
            // in the map even if it becomes empty.
            if (listenerSupport != null)
                listenerSupport.removeListener(listener);
        }
    }

    /**
     * Informs listeners that the given device is now being tracked.
     * @param device The device that has been added to our list of tracked devices.  Must not be
     * <code>null</code>.
     */
    void fireDeviceTracked(final DeviceModel device)
    {
        // Fire the events off.
        fireDeviceEvent(device, new ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener>()
        {
            @Override
            public void fire(DeviceModelManager.DeviceStateListener listener)
            {
                listener.deviceAdded(device);
            }
        });
    }

    /**
     * Informs listeners that the given device has been loaded.
     * @param device The device that has been loaded.
     */
    void fireDeviceLoaded(final DeviceModel device)
    {
        // Fire the event off.
        fireDeviceEvent(device, new ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener>()
        {
            @Override
            public void fire(DeviceModelManager.DeviceStateListener listener)
            {
                listener.deviceLoaded(device);
            }
        });
    }

    /**
     * This method is called when the device descriptor has been loaded for the given device. The
     * device manager handles the loaded descriptor first, then the listeners are told.
     * @param device The device for which the descriptor has just loaded.  Must not be
     * <code>null</code>.
     */
    void fireDeviceDescriptorLoaded(final DeviceModel device)
    {
        // The device manager needs to handle descriptor loading for itself first.
        m_deviceManager.handleDeviceDescriptorLoaded(device);

        // Broadcast to our listeners.
        fireDeviceEvent(device, new ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener>()
        {
            // This runs only after the device manager has handled the loaded descriptor, so
            // listeners observe its result.
            @Override
            public void fire(DeviceModelManager.DeviceStateListener listener)
            {
                listener.deviceDescriptorLoaded(device);
            }
        });
    }

    /**
     * Attaches the appropriate device event listeners for the given device.
     * @param device The device to which to attach event listeners.
     */
    void attachDeviceEventListener(final DeviceModel device)
    {
        // Attach the event listener to the device interface.
        device.getDeviceIF().addListener(new IDeviceStatusEvent()
        {
            // Device status reaches this class through the ensemble manager's update listener
            // (processDeviceUpdate) instead.
            @Override
            public void eventStatusUpdate(DeviceUpdate deviceStatus)
            {
                // Status updates are not handled here.
            }

            // This fires on every lock update from the device interface, independently of the
            // ensemble path, so listeners can see a lock state from either source.
            @Override
            public void eventDeviceLockUpdate(
                DeviceIF deviceIF,
                boolean primaryLock,
                boolean testLock,
                boolean monitorLock,
                boolean fromWaitQueue,
                boolean isRecording)
            {
                // Create the new device lock status.
                DeviceLockState deviceLockState = createDeviceLockState(device, primaryLock,
                        monitorLock, fromWaitQueue);

                // Fire the device lock change.
                fireDeviceLockStatusUpdated(device, deviceLockState);
            }

            @Override
            public void eventDeviceDisplay(String displayText)
            {
                // We don't care about this here.
            }
        });

        // Attach the hardware event listener.
        device.getDeviceIF().addHardwareEventListener(new IDeviceHardwareListener()
        {
            @Override
            public void eventDeviceHardwareUpdate(DeviceIF deviceIF, SendHardwareData hardwareUpdate)
            {
                // The hardware state is read back from the device interface; the contents of the
                // hardware update itself are not used.
                fireDeviceHardwareUpdated(device, DeviceHardwareState.createDeviceHardwareState(
                        deviceIF, deviceIF.getHardwareState()));
            }
        });

        // Attach a data listener for the device. This watches for deletion events and hides the
        // device when that happens.
        device.getDevice().addListener(new IDataInterest()
        {
            @Override
            public void eventObjectDeleted(DataObject dataObject)
            {
                // Deletion on the server only hides the device. The model, its listeners and its
                // status manager stay in place.
                Log.error("Warning: device " + device + " has been removed from the server. "
                        + "Hiding it on the client.");
                fireDeviceHidden(device);
            }

            @Override
            public void eventObjectDataChange(
                DataObject dataOldObject,
                DataObject dataNewObject)
            {
                // Any data change on the device object fires a general update; the old and new
                // objects are not compared.
                fireDeviceUpdated(device);
            }
        });

        // Notify our listeners of the current lock state for this device, since it may have
        // changed before these listeners were attached.
        fireDeviceLockStatusUpdated(device, createDeviceLockState(device));
    }

    /**
     * Fires a device lock status to our listeners.
     * @param device The device to check.
     * @param lockState The device lock state to fire for the device.  Must not be <code>null</code>.
     */
    private void fireDeviceLockStatusUpdated(
        final DeviceModel device,
        final DeviceLockState lockState)
    {
        // Fire the lock state update.
        fireDeviceEvent(device, new ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener>()
        {
            @Override
            public void fire(DeviceModelManager.DeviceStateListener listener)
            {
                listener.deviceLockStatusChanged(device, lockState);
            }
        });

        // Note the state changes for debugging.
        logDeviceLockState(lockState, device.getMCD());
    }

    /**
     * Processes a device update received from the ensemble manager.
     * @param mcd The MCD of the affected device.
     * @param deviceUpdate The device update.
     */
    private void processDeviceUpdate(int mcd, DeviceUpdate deviceUpdate)
    {
        // Get the device model. Make sure it exists before updating.
        DeviceModel device = m_deviceManager.getDevice(mcd);
        // Updates that arrive before the device model exists or its descriptor has loaded are
        // dropped, not queued. The next update after loading is the first one applied.
        if (device != null && device.isDescriptorLoaded())
        {
            // Update the device status.
            updateDeviceStatus(device, deviceUpdate);

            // Create the new device lock state.
            DeviceLockState deviceLockState = createDeviceLockState(device);

            // Fire the lock state update.
            fireDeviceLockStatusUpdated(device, deviceLockState);

            // Note the state changes for debugging.
            logDeviceLockState(deviceLockState, mcd);
        }
        else
        {
            // The device is not ready; note this at debug level only.
            String reason = device == null ? "device model not found" : "device descriptor not loaded";
            // Dropping an update before the device is ready is expected during startup, so it is
            // logged at debug level only.
            Log.debug1("DeviceEventSupport", "Unable to process device update for device with MCD "
                    + mcd + ": " + reason);
        }
    }

    /**
     * Processes a device data update received from the ensemble manager.
     * @param mcd The MCD of the affected device.
     * @param deviceUpdate The device data update.
     */
    private void processDeviceDataUpdate(int mcd, DeviceDataUpdate deviceUpdate)
    {
        // Get the device model. Make sure it exists before updating.
        DeviceModel device = m_deviceManager.getDevice(mcd);
        // The ghosted flag is stored in the status manager before anything is fired, so listeners
        // that query the status manager during either event see the new value. The data update is
        // fired before the recomputed lock state.
        if (device != null && device.isDescriptorLoaded())
        {
            // Update the device ghosted status.
            updateDeviceGhostedStatus(device, deviceUpdate.getIsGhosted());

            // Fire a device data update.
            fireDeviceDataUpdated(device, deviceUpdate);

            // Create the new device lock state.
            DeviceLockState deviceLockState = createDeviceLockState(device);

            // Fire the lock state update.
            fireDeviceLockStatusUpdated(device, deviceLockState);
        }
        else
        {
            // The device is not ready; note this at debug level only.
            String reason = device == null ? "device model not found" : "device descriptor not loaded";
            Log.debug1("DeviceEventSupport", "Unable to process device data update for device with MCD "
                    + mcd + ": " + reason);
        }
    }

    /**
     * Fires the device hardware state for the indicated device.
     * @param device The affected device.  Must not be <code>null</code>.
     * @param hardwareState The hardware state to fire for the indicated device.
     */
    private void fireDeviceHardwareUpdated(
        final DeviceModel device,
        final DeviceHardwareState hardwareState)
    {
        fireDeviceEvent(device, new ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener>()
        {
            @Override
            public void fire(DeviceModelManager.DeviceStateListener listener)
            {
                listener.deviceHardwareStatusChanged(device, hardwareState);
            }
        });
    }

    /**
     * Fires a device data update event.
     * @param device The device to which the data belongs.
     * @param deviceDataUpdate The device data update.
     */
    private void fireDeviceDataUpdated(
        final DeviceModel device,
        final DeviceDataUpdate deviceDataUpdate)
    {
        fireDeviceEvent(device, new ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener>()
        {
            @Override
            public void fire(DeviceModelManager.DeviceStateListener listener)
            {
                listener.deviceDataUpdated(device, deviceDataUpdate);
            }
        });
    }

    /**
     * Handles the firing of an event for the indicated device. The event is fired to both global
     * listeners and device-specific listeners.
     * @param device The device to which the event applies.
     * @param fireOp The operation that will fire the event to listeners.
     */
    private void fireDeviceEvent(
        DeviceModel device,
        ListenerSupport.FireOp<DeviceModelManager.DeviceStateListener> fireOp)
    {
        // First, fire the event to any all-device listeners.
        m_allDevicesListeners.fire(fireOp);

        // Now, fire the event to any "specific device" listeners.
        ListenerSupport<DeviceModelManager.DeviceStateListener> specificListenerSupport;
        // Only the map lookup is done under the lock, and the listeners are fired after it is
        // released, so listener code never runs while the map lock is held. All-device listeners
        // are always notified before the device-specific ones.
        synchronized (m_specificDeviceListeners)
        {
            specificListenerSupport = m_specificDeviceListeners.get(device);
        }
        if (specificListenerSupport != null)
            specificListenerSupport.fire(fireOp);
    }

    /**
     * Updates the device status for the given device using the indicated device update.
     * @param device The device to update.
     * @param deviceUpdate The update to apply to the device.
     */
    private void updateDeviceStatus(
        DeviceModel device,
        DeviceUpdate deviceUpdate)
    {
        // This creates the status manager if the device has none yet, so an update can be the
        // first thing stored for a device.
        DeviceStatusManager statusManager = retrieveStatusManager(device.getDeviceID());
        statusManager.setDeviceUpdate(deviceUpdate);
    }

    /**
     * Updates the device ghosted status for the given device.
     * @param device The device to update.
     * @param isGhosted The new ghosted status.
     */
    private void updateDeviceGhostedStatus(
        DeviceModel device,
        boolean isGhosted)
    {
        DeviceStatusManager statusManager = retrieveStatusManager(device.getDeviceID());
        statusManager.setGhosted(isGhosted);
    }

    /**
     * Creates and returns the device lock state for the indicated device.
     * @param device The device that requires an updated lock state.
     * @return The device lock state.
     */
    private DeviceLockState createDeviceLockState(DeviceModel device)
    {
        // Start by retrieving the device status manager for the device.
        DeviceStatusManager statusManager = retrieveStatusManager(device.getDeviceID());

        // Every field is read from current state. When the device is not loaded, both locked and
        // waiting are false and the package instance ID is 0.
        return new DeviceLockState(isLocked(device), findPackageInstanceID(device),
                isOnline(statusManager), isLockable(statusManager), isWaitedFor(device),
                isMonitored(device), isCleaned(statusManager), getOnboardState(statusManager));
    }

    /**
     * Creates and returns the device lock state for the indicated device, using the given update
     * state.
     * @param device The affected device.  Must not be <code>null</code>.
     * @param primaryLock <code>true</code> indicates the device is locked.  Note this may not
     * account for a monitor lock.
     * @param monitorLock <code>true</code> indicates the device has a monitor lock.  Otherwise,
     * it does not.
     * @param fromWaitQueue <code>true</code> indicates the device is waiting in the queue.
     * Otherwise, it is not waiting.
     * @return The device lock state.
     */
    private DeviceLockState createDeviceLockState(
        DeviceModel device,
        boolean primaryLock,
        boolean monitorLock,
        boolean fromWaitQueue)
    {
        // The lock details come from the lock update; the remaining state is queried from the
        // device status manager.
        //
        // Start by retrieving the device status manager for the device.
        DeviceStatusManager statusManager = retrieveStatusManager(device.getDeviceID());

        // The primary lock, monitor lock and wait-queue flags come from the lock event, not from
        // the device interface. Package ID, online, lockable, cleaning and connection state are
        // still queried. The event's test-lock and recording flags are not carried into the state.
        return new DeviceLockState(primaryLock, findPackageInstanceID(device),
                isOnline(statusManager), isLockable(statusManager), fromWaitQueue,
                monitorLock, isCleaned(statusManager), getOnboardState(statusManager));
    }

    /**
     * Creates and returns the device lock state for the indicated device, using the given update
     * state.
     * @param device The affected device.  Must not be <code>null</code>.
     * @param acquisitionState The acquisition state to fire for the device. Acquired devices and
     * devices being released will result in a device lock state where "is locked" is true.
     * @param packageInstanceID The instance ID of the package responsible for the acquisition state
     * change.
     * @return The device lock state.
     */
    private DeviceLockState createDeviceLockState(
        DeviceModel device,
        DeviceLockState.AcquisitionState acquisitionState,
        int packageInstanceID)
    {
        // Determine the lock state from the acquisition state, then retrieve the device status
        // manager for the device.
        boolean isLocked = acquisitionState == DeviceLockState.AcquisitionState.ACQUIRED ||
                acquisitionState == DeviceLockState.AcquisitionState.BEING_RELEASED;
        // Waiting and monitored are always false here. The package instance ID is the one passed
        // in, not looked up from customer usage. For example, BEING_RELEASED still yields a locked
        // state, while any other acquisition state yields unlocked.
        DeviceStatusManager statusManager = retrieveStatusManager(device.getDeviceID());
        return new DeviceLockState(isLocked, packageInstanceID, isOnline(statusManager),
                isLockable(statusManager), false, false, isCleaned(statusManager),
                getOnboardState(statusManager), acquisitionState);
    }

    /**
     * Determines if the device is waiting for the queue.
     * @param device The affected device.  Must not be <code>null</code>.
     * @return <code>true</code> if the device is loaded and waiting for the queue.
     */
    private boolean isWaitedFor(DeviceModel device)
    {
        boolean isWaitingForQueue;

        // An unloaded device is reported as not waiting, and its device interface is not
        // consulted.
        if (device.isLoaded())
        {
            DeviceIF deviceIF = device.getDeviceIF();
            isWaitingForQueue = deviceIF.getWaitingForQueue();
        }
        else
            isWaitingForQueue = false;

        return isWaitingForQueue;
    }

    /**
     * Determines if the device is monitored.
     * @param device The affected device.
     * @return <code>true</code> if the sharing manager reports the device as monitored.
     */
    private boolean isMonitored(DeviceModel device)
    {
        // The monitored flag is owned by the sharing manager, not the status manager.
        return m_deviceManager.getSharingManager().isMonitored(device);
    }

    /**
     * Determines if the device is locked.
     * @param device The affected device.
     * @return <code>true</code> if the device is loaded and has a primary lock.
     */
    private boolean isLocked(DeviceModel device)
    {
        // A device that is not loaded is treated as unlocked.
        boolean isLocked = false;
        // The device interface is only queried once the device is loaded.
        if (device.isLoaded())
        {
            DeviceIF deviceIF = device.getDeviceIF();
            isLocked = deviceIF.getIsLockedPrimary();
        }
        return isLocked;
    }

    /**
     * Determines if the device can be locked by the current user: it must be online, available
     * (or reserved by the current user and not being cleaned), and not reserved by another user.
     * @param statusManager The status manager of the device.
     * @return <code>true</code> if the device is lockable.
     */
    private boolean isLockable(DeviceStatusManager statusManager)
    {
        // All three conditions must hold. Online is checked on its own, and again inside the
        // reserved-by-self branch of availability.
        boolean isOnline = statusManager.getDeviceOnline();
        boolean isAvailable = (statusManager.getDeviceAvailable()) ||
                ((statusManager.getReservingUserID() == StaticCustomerModel.getMuserID()) &&
                (statusManager.getDeviceOnline()) && (!statusManager.getDeviceBeingCleaned()));
        // A reserving user ID of 0 counts as unreserved. For example, if the current user is 7, a
        // device reserved by user 42 is not lockable even when it reports itself available. A
        // device reserved by user 7 is lockable while online and not being cleaned, even if it is
        // not marked available.
        boolean isReservedByOther = (statusManager.getReservingUserID() != 0) &&
                (statusManager.getReservingUserID() != StaticCustomerModel.getMuserID());
        boolean lockableResult = isOnline && isAvailable && !isReservedByOther;
        return lockableResult;
    }

    /**
     * This reads isBeingCleaned, while isLockable uses getDeviceBeingCleaned for its own cleaning
     * check.
     */
    private boolean isCleaned(DeviceStatusManager statusManager)
    {
        return statusManager.isBeingCleaned();
    }

    private boolean isOnline(DeviceStatusManager statusManager)
    {
        return statusManager.getDeviceOnline();
    }

    /**
     * The onboard state reported in the lock state is the status manager's connection state.
     */
    private BridgeConnectionState getOnboardState(DeviceStatusManager statusManager)
    {
        return statusManager.getConnectionState();
    }

    /**
     * Finds the package instance ID from the device's customer usage.
     * @param device The affected device.
     * @return The package instance ID, or 0 if it cannot be determined.
     */
    private int findPackageInstanceID(DeviceModel device)
    {
        // The value stays 0 when the device is not loaded or no customer usage object is found for
        // its usage ID.
        int packageInstanceID = 0;
        if (device.isLoaded())
        {
            // The customer usage is looked up through the device's own data access, by the usage
            // ID held on the device interface.
            CustomerUsage customerUsage = (CustomerUsage)device.getDevice().getDataAccess().findObject(
                    CustomerUsage.class, device.getDeviceIF().getCustomerUsageID());
            if (customerUsage != null)
                packageInstanceID = customerUsage.getPackageInstanceID();
        }
        return packageInstanceID;
    }

    private static void logDeviceLockState(
        DeviceLockState deviceLockState,
        int deviceMCD)
    {
        // A null state is logged rather than dereferenced.
        if (deviceLockState != null)
        {
            Log.debug3("DeviceEventSupport", "Processed device lock state for MCD " + deviceMCD + ". "
                    + "Device is " + (deviceLockState.isOnline ? "online" : "offline") + ", "
                    + "acquisition state is " + deviceLockState.acquisitionState + ", "
                    + "connection state is " + deviceLockState.connectionState);
        }
        else
            Log.debug3("DeviceEventSupport", "Processed null device lock state for MCD " + deviceMCD
                    + ".");
    }
}
