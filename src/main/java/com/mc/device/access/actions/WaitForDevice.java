/*
 * Lets a user queue for a device within a package. It first asks the time manager whether the user
 * may lock the device, and shows a "Wait Queue Full" error if not. Otherwise a dialog collects
 * wait options and blocks until it is closed. If the user confirms and fewer than three devices
 * are already being waited for, it fires BEING_WAITED_FOR and starts the wait operation fetched at
 * construction with a default callback.
 */
package com.mc.device.access.actions;

import com.mc.common.Log;
import com.mc.common.TimeManager;
import com.mc.common.util.BrowserControl;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.acquisition.WaitForDeviceManager;
import com.mc.device.access.features.acquisition.WaitForDeviceOperation;
import com.mc.device.access.features.acquisition.callback.DefaultWaitForDeviceCallback;
import com.mc.device.access.features.acquisition.callback.DeviceWaitOptions;
import com.mc.device.access.features.acquisition.utils.AcquisitionNotificationUtils;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.dialogs.WaitForDeviceDialog;
import com.mc.obmodel.PackageInstance;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

public class WaitForDevice extends DeviceActionBase {

    private static final long serialVersionUID = 1L;


    /**
     * Package the wait is booked against; used by the time check, the wait-operation lookup, the
     * dialog's options and the notification.
     */
    protected final int m_packageID;

    /**
     * Holds the same context passed to super, typed as DeviceAccessContext.
     */
    protected final DeviceAccessContext m_context;
    private final WaitForDeviceOperation m_waitForDeviceOperation;

    public WaitForDevice(DeviceModel device, int packageID, DeviceAccessContext context) {
        super("Wait for Device", device, DeviceAccessUIDefines.s_clock16, context);
        m_packageID = packageID;
        m_context = context;

        // The wait operation is looked up once, for this device and package, and reused by every
        // run.
        WaitForDeviceManager manager = (WaitForDeviceManager)m_context.getObject(WaitForDeviceManager.class);
        m_waitForDeviceOperation = manager.retrieveWaitForDeviceOperation(device, packageID);
    }

    public void waitForDevice() {
        String defaultEmail = m_context.getDataAccess().getMuser().getEmail();
        TimeManager m_timeManager = DeviceAccessContext.getDefaultContext().getTimeManager();
        // canLockDevice may fill this buffer; after a refusal, a non-empty buffer is shown as is,
        // and an empty one leads to the time-allotment message built below.
        StringBuffer errorMsg = new StringBuffer();
        if(!m_timeManager.canLockDevice(m_packageID, m_context.getDataAccess().getMuser().getCustomerID(),m_context.getDataAccess().getMuser().getID(), m_device.getDeviceID(),m_device.getDeviceName(), errorMsg)) {
            if(errorMsg.length() > 0) {
                DialogUtils.showError("Wait Queue Full", errorMsg.toString(),m_context.getMainFrame());
            }
            else {
                // If the package is not found, the name and details stay empty and the error
                // dialog opens with empty text.
                PackageInstance packageInstance = (PackageInstance)m_context.getDataAccess().findObject(PackageInstance.class, m_packageID);
                String packageName = "";
                String details = "";
                if(packageInstance != null){
                    packageName = packageInstance.getName();
                    // Account admins get a message with an upgrade link; other roles are told to
                    // contact their administrator.
                    if(StaticCustomerModel.isRoleAccountAdmin()) {
                        String username = m_context.getDataAccess().getMuser().getEmail();
                        String password = m_context.getDataAccess().getPassword();
                        boolean secure = ("https://".equals(CommonUtils.getDAHttpProtocolSpecifier()));
                        // NLS.bind fills {0} with the package name, {1} with the link built from
                        // the user's login and protocol, and {2}, used twice, with the support
                        // address.
                        details = NLS.bind("You have exceeded your allotted time in package \"{0}\". "
                        +"<br />You can upgrade your Test Center Developer account by clicking <a href=\"{1}\" target=\"_blank\">here</a> or by contacting us at <a href=\"mailto:{2}?subject=New Subscription\">{2}</a>.",
                        new String[]{
                        packageName,    
                        BrowserControl.buildCustomURL("myAccountChooseSubscriptionsAction;fwdTp|create;fwdNbr|1",username,password,secure),
                        "support@vendor.example"});
                    }
                    else {
                        details = NLS.bind("You have exceeded your allotted time in package \"{0}\". Please contact the administrator for additional time.",packageName);
                    }

                }

                DialogUtils.showError("Wait Queue Full",details,m_context.getMainFrame());
            }
            // A refused lock ends here, so the wait dialog never opens.
            return;
        }
        WaitForDeviceDialog dialog = new WaitForDeviceDialog(m_device, defaultEmail, m_context.getMainFrame());
        dialog.showDialog();

        try {
            // Blocks the calling thread until the dialog requests disposal; only a true result
            // leads on to a wait.
            boolean waitForConfiremed = dialog.waitUntilDisposeRequested();

            if (waitForConfiremed) {
                // The three-device limit is checked only after confirmation, so a user can fill in
                // the dialog and still be refused.
                if(!waitingForTooManyDevices())
                    waitForDevice(dialog.getWaitForOptions(m_packageID));
                else
                    DialogUtils.showError("Wait Queue Full", "You are already waiting for too many devices.", m_context.getMainFrame());
            }
        }
        catch (InterruptedException e) {
            // An interrupt while blocked is logged and no wait is started.
            Log.error("Wait for user response interrupted", e);
        }
    }


    @Override
    protected void execute(ActionEvent e) throws Exception {
        waitForDevice();
    }

    private void waitForDevice(DeviceWaitOptions options) {
        // Listeners hear BEING_WAITED_FOR before the operation starts; the callback receives the
        // dialog's options and this context.
        AcquisitionNotificationUtils.fireDeviceAcquisitionState(
                m_device,
                m_packageID,
                DeviceLockState.AcquisitionState.BEING_WAITED_FOR,
                m_context);

        m_waitForDeviceOperation.waitForDevice(new DefaultWaitForDeviceCallback(options, m_context));
    }

    private boolean waitingForTooManyDevices() {
        // With 3 or more devices already in the ensemble manager's waiting list, a new wait is
        // refused; e.g. 2 waiting allows one more, making 3.
        return m_context.getMainFrame().getEnsembleManager().getWaitingDevices().size() >= 3;
    }

}
