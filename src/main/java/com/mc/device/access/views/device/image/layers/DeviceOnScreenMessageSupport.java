package com.mc.device.access.views.device.image.layers;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.PowerDeviceOn;
import com.mc.device.access.actions.ShowDeviceDisconnectedTooltip;
import com.mc.device.access.actions.StopWaitingForDevice;
import com.mc.device.access.actions.WaitForDevice;
import com.mc.device.access.actions.WakeUpDevice;
import com.mc.device.access.features.sharing.actions.StopMontioringDevice;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.obmodel.Device;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.Action;

/**
 * Chooses the on-screen message from the device lock state and hardware state and pushes it to the
 * layer on the UI thread. Model events arrive only between initialize and cleanup.
 */
class DeviceOnScreenMessageSupport {
    
    /**
     * The time after a power on request during which the device counts as being powered on, in milliseconds
     */
    private static final long POWER_ON_DELAY = 120000;
    
    /**
     * The view
     */
    private final DeviceOnScreenMessageLayer m_view;
    
    /**
     * The model
     */
    private final DeviceModel m_device;

    /**
     * The device access context
     */
    private final DeviceAccessContext m_context;
    
    /**
     * The listener
     */
    private final DeviceModelEventListener m_listener;
    
    /**
     * The power on listener
     */
    private final ActionExecutionListener m_powerOnListener;
    
    /**
     * The package id
     */
    private int m_packageID = -1;
    
    /**
     * The last power on time
     */
    private long m_lastPowerOnTime = 0;
    
    /**
     * A flag indicating if device offline messages are ignored for this component
     */
    private boolean m_ignoreDeviceOfflineMessages = false;
    
    /**
     * The callback to ignore device offline messages
     */
    private final Runnable m_ignoreDeviceOfflineMessagesCallback;
    
    /**
     * Support the message on screen
     */
    DeviceOnScreenMessageSupport(
            DeviceOnScreenMessageLayer layer, DeviceModel device, DeviceAccessContext context) {
        
        // Save
        m_view = layer;
        m_device = device;
        m_context = context;
        
        // Create the listener
        m_listener = new DeviceModelEventListenerAdapter() {
            // Both events recompute the whole message. A hardware update reads the lock state
            // fresh from the model.
            public void deviceHardwareUpdated(DeviceHardwareState hardwareState) {
                handleDeviceHardwareUpdated(hardwareState);
            }
            public void deviceLockUpdated(DeviceLockState lockState) {
                handleDeviceLockUpdated(lockState);
            }
        };
        
        // Create the power on listener
        m_powerOnListener = new ActionExecutionListener() {
            public void executionStarted() {
                // Recorded before the message is shown. For the next POWER_ON_DELAY ms,
                // retrieveLockedDeviceMessage will not report "powered off" while the device still
                // reads as off.
                m_lastPowerOnTime = System.currentTimeMillis();
                // setMessage updates Swing components, so it runs on the UI thread.
                UIThreadUtils.runInUIThread(new Runnable() {
                    public void run() {
                        RegularMessage uiMessage = new RegularMessage(
                                "Device is being powered on...", RegularMessage.Type.INFO, m_context);
                        m_view.setMessage(uiMessage, false);
                    }
                });
            }
            // Failure does not reset m_lastPowerOnTime, so "powered off" stays hidden for the rest
            // of the window.
            public void executionFailed(Throwable th) {
                updateDeviceOnScreenMessage();
            }
            public void executionCompleted() {
                updateDeviceOnScreenMessage();
            }
        };
        
        // Create the ignore device offline callback
        m_ignoreDeviceOfflineMessagesCallback = new Runnable() {
            // Nothing in this class clears the flag again, so connectivity warnings stay
            // suppressed for this object's lifetime. The message is then rebuilt from the current
            // lock state.
            public void run() {
                // Save the value
                m_ignoreDeviceOfflineMessages = true;
                
                // Update
                updateDeviceOnScreenMessage(m_device.getDeviceLockState());
            }
        };
    }
    
    /**
     * Sets the package id
     * 
     * @param packageID the package id
     */
    void setPackageID(int packageID) {
        
        // Update
        m_packageID = packageID;
        
        // Tell the view
        updateDeviceOnScreenMessage();
    }
    
    /**
     * Initializes the support
     */
    void initialize() {
        
        // Add the listener to the device
        m_device.addDeviceEventListener(m_listener);
        
        // Update the message
        updateDeviceOnScreenMessage();
    }
    
    /**
     * Cleanup
     */
    void cleanup() {
        
        // Remove the listener from the device
        m_device.removeDeviceEventListener(m_listener);
    }

    /**
     * Handles the hardware update
     */
    private void handleDeviceHardwareUpdated(DeviceHardwareState hardwareState) {
        updateDeviceOnScreenMessage();
    }
    
    /**
     * Handles the lock update
     * 
     * @param lockState the lock state
     */
    private void handleDeviceLockUpdated(DeviceLockState lockState) {
        updateDeviceOnScreenMessage(lockState);
    }

    /**
     * Updates the message
     */
    private void updateDeviceOnScreenMessage() {
        // Get the current state
        DeviceLockState lockState = m_device.getDeviceLockState();
        
        // Used when the caller has no lock state at hand.
        updateDeviceOnScreenMessage(lockState);
    }
    
    /**
     * Updates the device on screen message
     * 
     * @param lockState the state of the device
     */
    private void updateDeviceOnScreenMessage(DeviceLockState lockState) {
        // By default, the message can't be closed
        boolean canClose = false;
        
        // Create the message
        String message; Action action;
        
        // If we are being acquired
        if(lockState.acquisitionState == DeviceLockState.AcquisitionState.BEING_ACQUIRED) {
            
            // Create the messge
            message = "Device is being acquired...";
            
            // Null action
            action = null;
        }
        
        // Otherwise, if we are being waited for
        else if(lockState.acquisitionState == DeviceLockState.AcquisitionState.BEING_WAITED_FOR) {
            
            // Create the messge
            message = "Adding device to the wait queue...";
            
            // Null action
            action = null;
        }

        // Otherwise, if we are being released
        else if(lockState.acquisitionState == DeviceLockState.AcquisitionState.BEING_RELEASED) {
            
            // Create the messge
            message = "Device is being released...";
            
            // Null action
            action = null;
        }

        // Otherwise, if we are locked
        else if(lockState.isLocked) {
            
            // Retrieve the locked device message
            RegularMessage deviceMessage = retrieveLockedDeviceMessage();
            
            // If we have one
            if(deviceMessage != null) {
                
                // Use it
                message = deviceMessage.getMessage();
                action = deviceMessage.getAction();
            }
            else {
                // Clear
                message = null;
                // Locked with no detected problem yields null, which hides the overlay entirely.
                action = null;
            }
        }
        
        // Otherwise, if we are being waited for
        else if(lockState.isWaitedFor) {
            
            // Create the messge
            message = Messages.MSG_COMPONENT_WAITING_FOR_DEVICE;
            
            // Create the action
            action = new StopWaitingForDevice(m_device, m_context);
            // Overrides the action's name, which becomes the link text.
            action.putValue(Action.NAME, DeviceAccessUIDefines.MSG_COMPONENT_STOP_WAITING);
        }
        
        // Otherwise, if we are online
        else if(lockState.isOnline) {
            
            // Create the message
            if(lockState.isLockable) {
                // Lockable is tested before monitored, so a lockable device always offers
                // acquisition.
                message = "Device not acquired";
                // Captures the package id at creation; it is -1 until setPackageID is called.
                action = new AcquireDevice(m_device, m_packageID, m_context);
            }
            else if(lockState.isMonitored) {
                message = "You are monitoring this device";
                action = new StopMontioringDevice(true, m_device, m_context);
            }
            else {
                message = "Device is acquired by another user";
                action = new WaitForDevice(m_device, m_packageID, m_context);
            }
        }
        
        // Otherwise
        else {
            // Create the message
            message = "Device is offline";
            
            // Create the action
            action = null;
        }
        
        // Create the message
        RegularMessage uiMessage;
        
        // Check if user should see the message
        if(message != null) {
            
            // If we have an action
            if(action != null) {
                
                // Don't use the default action image
                action.putValue(Action.SMALL_ICON, null);
            }
            
            // Create the message
            uiMessage = new RegularMessage(message, RegularMessage.Type.INFO, m_context);
            // Messages from retrieveLockedDeviceMessage are REGULAR, but only their text and
            // action are reused here, so every message shown is INFO.
            uiMessage.setAction(action);
        }
        else {
            uiMessage = null;
        }
        
        // Update in the UI thread
        final boolean finalCanClose = canClose;
        // canClose is always false on this path, so these messages never show a close button.
        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                m_view.setMessage(uiMessage, finalCanClose);
            }
        });
    }
    
    /**
     * Retrieves the currently relevant locked device message
     * 
     * @return the locked device UI message object to be rendered on screen
     */
    public RegularMessage retrieveLockedDeviceMessage() {
        
        // Get the device
        Device device = m_device.getDevice();
        
        // Get the device's capabilities
        boolean hasPowerDetect = device.getIsPhonePowerOn();
        // These two device flags select which checks apply (power detection, backlight detection).
        // The actual power and backlight state comes from the model on the next lines.
        boolean hasBacklightDetect = device.getIsLcdLightOn();
        
        // Get the current device visual state
        boolean isPoweredOn = m_device.isPoweredOn(),
                isBacklightOn = m_device.isBacklightOn();
        
        // Check if the device is being powered on
        boolean isBeingPoweredOn = !isPoweredOn &&
                Math.abs(System.currentTimeMillis() - m_lastPowerOnTime) < POWER_ON_DELAY;
        
        // Get the locked state for the device
        BridgeConnectionState connectionState = m_device.getDeviceLockState().connectionState;
        // Only ONLINE and ONLINE_WITH_MINOR_PROBLEMS count as connected; every other state is
        // treated as disconnected.
        boolean isAgentConnected =
            connectionState == BridgeConnectionState.ONLINE || 
            connectionState == BridgeConnectionState.ONLINE_WITH_MINOR_PROBLEMS;
        
        // Create the message that we shall display
        String message = null; Action action = null;
        
        /**
         * If the device has a power detection mechanism
         */
        if(hasPowerDetect) {
            
            /**
             * If the device is on
             */
            if(isPoweredOn) {
                
                // If the lcd light detection mechanism is present
                if(hasBacklightDetect) {
                    // If the lcd light is on
                    if(isBacklightOn) {
                        // Just connectivity issue
                        if(!isAgentConnected && !m_ignoreDeviceOfflineMessages) {
                            // Create the message
                            message = "Problem communicating with device";
                            // Shown only while not suppressed. The tooltip action gets the
                            // callback that turns these warnings off.
                            action = new ShowDeviceDisconnectedTooltip(m_ignoreDeviceOfflineMessagesCallback, m_device, m_context);
                        }
                    }
                    // Lcd light is off
                    else {
                        // If the agent is connected
                        if(isAgentConnected) {
                            // Create the message
                            message = "Device backlight is off";
                            
                            // Create the action
                            action = new WakeUpDevice(m_device, m_context);
                        }
                        // We are disconnected
                        else {
                            // Create the message
                            message = "Device backlight is off or the device is powered down";
                            
                            // Create the action
                            action = null;
                        }
                    }
                }
                // There is no lcd light detection
                else {
                    // Just connectivity issue
                    if(!isAgentConnected && !m_ignoreDeviceOfflineMessages) {
                        // Create the message
                        message = "Problem communicating with device";
                        action = new ShowDeviceDisconnectedTooltip(m_ignoreDeviceOfflineMessagesCallback, m_device, m_context);
                    }
                }
            }
            // Device is off
            else {
                // If the device is not being powered on
                if(!isBeingPoweredOn) {
                    // Create the message
                    message = "Device is powered off";

                    // Create the action
                    PowerDeviceOn powerOnAction = new PowerDeviceOn(m_device, m_context);
                    // Each new action carries the shared listener, so a power-on started from it
                    // opens the POWER_ON_DELAY window. Example: started at t, no "powered off"
                    // message is shown until t + 120000 ms.
                    powerOnAction.addActionExecutionListener(m_powerOnListener);
                    action = powerOnAction;
                }
            }
        }
        // There isn't a power detect mechanism
        else {
            // If the lcd light detection mechanism is present
            if(hasBacklightDetect) {
                // If the lcd light is on
                if(isBacklightOn) {
                    // Just connectivity issue
                    if(!isAgentConnected && !m_ignoreDeviceOfflineMessages) {
                        // Create the message
                        message = "Problem communicating with device";
                        // Power state cannot be detected here, so the same backlight and
                        // connectivity rules as the powered-on branch apply.
                        action = new ShowDeviceDisconnectedTooltip(m_ignoreDeviceOfflineMessagesCallback, m_device, m_context);
                    }
                }
                // Lcd light is off
                else {
                    // If the agent is connected
                    if(isAgentConnected) {
                        // Create the message
                        message = "Device backlight is off";
                        
                        // Create the action
                        action = new WakeUpDevice(m_device, m_context);
                    }
                    // We are disconnected
                    else {
                        // Create the message
                        message = "Device backlight is off or the device is powered down";
                        
                        // Create the action
                        action = null;
                    }
                }
            }
            // There is no lcd light detection
            else {
                // Just connectivity issue
                if(!isAgentConnected && !m_ignoreDeviceOfflineMessages) {
                    // Create the message
                    message = "Problem communicating with device";
                    action = new ShowDeviceDisconnectedTooltip(m_ignoreDeviceOfflineMessagesCallback, m_device, m_context);
                }
            }
        }
        
        // Create the message object
        RegularMessage result;
        
        // If we have a message
        if(message != null) {
            // Create the message
            result = new RegularMessage(message, RegularMessage.Type.REGULAR, m_context);
            // REGULAR type. A null result means no problem was detected, and the caller hides the
            // overlay.
            result.setAction(action);
        }
        else {
            result = null;
        }
        
        // Return
        return result;
    }
}
