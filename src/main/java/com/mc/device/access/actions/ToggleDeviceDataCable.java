/*
 * Connects or disconnects the device data cable through HardwareControl, taking the opposite of
 * the state read at construction when no direction is given. Unlike the other hardware toggles, it
 * asks for a busy indicator and holds the executing thread for 20 seconds after the switch.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.HardwareControl;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class ToggleDeviceDataCable extends DeviceHardwareActionBase {

    private static final long serialVersionUID = 1L;

    private final boolean m_connectDataCable;

    public ToggleDeviceDataCable(DeviceModel device, DAStudioContext context) {
        this(!device.getHardwareState().isDataCable, device, context);
    }

    public ToggleDeviceDataCable(boolean connectDataCable, DeviceModel device, DAStudioContext context) {
        super(createActionName(connectDataCable), device, context);
        m_connectDataCable = connectDataCable;
    }

    @Override
    protected boolean changeHardwareState(HardwareControl hardwareControl) {
        hardwareControl.setEnableDataCable(m_connectDataCable);
        return true;
    }

    @Override
    public void execute(ActionEvent e) throws Exception {
        super.execute(e);
        // The pause starts only after super.execute returns; an interrupt ends it early with
        // InterruptedException, which propagates from execute.
        Thread.sleep(20 * 1000); // wait 20 seconds after switching the data cable
    }

    @Override
    protected boolean isShowBusy() {
        return true;
    }

    private static String createActionName(boolean connectDataCable) {
        return (connectDataCable ? "Connect" : "Disconnect") + " " + "Data cable";
    }
}
