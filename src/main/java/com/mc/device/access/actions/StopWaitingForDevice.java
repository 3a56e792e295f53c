/*
 * Cancels a pending wait for a device. The constructor fetches this device's wait operation from
 * the WaitForDeviceManager held in the context, passing 0 as the second argument. execute then
 * surrounds stopWaiting() with two acquisition-state notifications.
 */
package com.mc.device.access.actions;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.acquisition.WaitForDeviceManager;
import com.mc.device.access.features.acquisition.WaitForDeviceOperation;
import com.mc.device.access.features.acquisition.utils.AcquisitionNotificationUtils;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

public class StopWaitingForDevice extends DeviceActionBase {

    private static final long serialVersionUID = 1L;

    private final WaitForDeviceOperation m_waitForDeviceOperation;

    public StopWaitingForDevice(DeviceModel device, DeviceAccessContext context) {
        super("Stop Waiting for Device", device, DeviceAccessUIDefines.s_lockOpen16, context);

        WaitForDeviceManager manager = (WaitForDeviceManager)m_context.getObject(WaitForDeviceManager.class);
        m_waitForDeviceOperation = manager.retrieveWaitForDeviceOperation(m_device, 0);
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // Listeners see BEING_STOPPED_WAITING before the stop and NOT_ACQUIRED after it; if
        // stopWaiting throws, the NOT_ACQUIRED notification is not fired.
        AcquisitionNotificationUtils.fireDeviceAcquisitionState(
                m_device,
                DeviceLockState.AcquisitionState.BEING_STOPPED_WAITING,
                (DeviceAccessContext)m_context);

        m_waitForDeviceOperation.stopWaiting();

        AcquisitionNotificationUtils.fireDeviceAcquisitionState(
                m_device,
                DeviceLockState.AcquisitionState.NOT_ACQUIRED,
                (DeviceAccessContext)m_context);
    }
}
