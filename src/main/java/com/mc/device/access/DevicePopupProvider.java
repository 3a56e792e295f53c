package com.mc.device.access;

import com.mc.device.access.controllers.DeviceController;

import javax.swing.JPopupMenu;

/**
 * Callers must handle a null result, which means no popup is shown.
 */
public interface DevicePopupProvider
{
    /**
     * @return
     *          Returns a popup menu as defined by the device controller selection,
     *          or null if no menu should be shown
     */
    public JPopupMenu getPopupMenu(DeviceController deviceController);
}
