/*
 * Contract for a device selector panel: add and remove device selection listeners, and set the
 * popup provider that supplies context menus for devices.
 */
package com.mc.device.access.views.device_selector;

import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.DeviceProvider;

import javax.swing.JPanel;

public abstract class DeviceSelectorPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    
    public abstract void addDeviceSelectionListener(DeviceProvider.DeviceSelectionListener listener);
    public abstract void removeDeviceSelectionListener(DeviceProvider.DeviceSelectionListener listener);
    
    public abstract void setDevicePopupProvider(DevicePopupProvider popupProvider);
}
