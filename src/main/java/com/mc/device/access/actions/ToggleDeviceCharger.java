/*
 * Connects or disconnects the charger by switching wall power through HardwareControl, with a
 * label naming the direction. When no direction is given, it takes the opposite of the charger
 * state read at construction.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.HardwareControl;
import com.mc.studio.DAStudioContext;

public class ToggleDeviceCharger extends DeviceHardwareActionBase {

    private static final long serialVersionUID = 1L;

    private final boolean m_connectCharger;

    public ToggleDeviceCharger(DeviceModel device, DAStudioContext context) {
        // The direction is fixed here; a later change in charger state does not alter what the
        // action applies.
        this(!device.getHardwareState().isChargerConnected, device, context);
    }

    public ToggleDeviceCharger(boolean connectCharger, DeviceModel device, DAStudioContext context) {
        super(createActionName(connectCharger), device, context);
        m_connectCharger = connectCharger;
    }

    @Override
    protected boolean changeHardwareState(HardwareControl hardwareControl) {
        hardwareControl.setEnableWallPower(m_connectCharger);
        return true;
    }

    private static String createActionName(boolean connectCharger) {
        return (connectCharger ? "Connect" : "Disconnect") + " " + "Charger";
    }
}
