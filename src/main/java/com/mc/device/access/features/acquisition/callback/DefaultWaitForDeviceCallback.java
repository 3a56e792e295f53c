/*
 * When the wait-for-device operation reports a device as available, this callback either tells the
 * device interface to send its acquire-immediately status, or optionally emails the user and then
 * runs HandleDeviceAvailableOperation on the calling thread. That operation shows a
 * DeviceAvailableDialog, blocks until the user closes it, and then acquires, waits again, sends
 * the immediate status or unqueues. Which of these it does depends on the user's answer and on
 * whether the dialog's wait time expired. A lock-state listener is attached to the device only
 * after the dialog reports expiration, and it is removed once the dialog returns or the wait is
 * interrupted.
 */
package com.mc.device.access.features.acquisition.callback;

import com.mc.common.Log;
import com.mc.common.notification.NotificationManager;
import com.mc.common.notification.NotificationMessage;
import com.mc.common.util.DateUtils;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.WaitForDevice;
import com.mc.device.access.features.acquisition.WaitForDeviceOperation;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.device.access.views.dialogs.DeviceAvailableDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import org.eclipse.osgi.util.NLS;

/**
 * Each call to deviceAvailableForLocking handles one device, using the options and context fixed
 * at construction.
 */
public class DefaultWaitForDeviceCallback implements WaitForDeviceOperation.DeviceAvailableCallback
{
    /**
     * Read on every availability event for the immediate-acquire flag, the email settings and the
     * package ID, so a later setPackageID on the shared options object takes effect here.
     */
    private final DeviceWaitOptions m_options;
    private DeviceAccessContext m_context;

    public DefaultWaitForDeviceCallback(final DeviceWaitOptions waitOptions, final DeviceAccessContext context)
    {
        this.m_options = waitOptions;
        this.m_context = context;
    }

    @Override
    public void deviceAvailableForLocking(DeviceModel device)
    {
        // The immediate path skips both the email and the dialog entirely.
        if (m_options.isAcquireImmediately())
        {
            device.getDeviceIF().sendAcquireImmediateStatus();
        }
        else
        {
            // Email is sent only when it was requested and the address is not blank; a blank
            // address skips the email silently, but the dialog below is still shown.
            if (m_options.isNotifyViaEmail() &&
                !StringUtil.isBlank(m_options.getNotificationEmail()))
            {
                String userName = m_context.getDataAccess().getUserDisplayName();
                // Name and MCD are joined without a space, e.g. name "Alpha" and MCD 12 give
                // "Alpha(MCD=12)", which appears in both the subject and the body.
                String deviceName = device.getDeviceName() +
                                    "(MCD=" + device.getMCD() + ")";
                String subject = NLS.bind("{0} is available to be acquired in DA Studio", deviceName);
                // NLS.bind puts the user's display name in place of {0} and the device name in
                // place of {1} inside this HTML body.
                String body = NLS.bind("<tr>\n" +
                                       "<td>\n" +
                                       "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"596\" style=\"vertical-align: top;\" height=\"113\">\n" +
                                       "<tr>\n" +
                                       "<td width=\"25\" valign=\"top\"><img src=\"/images/1.gif\" width=\"25\" height=\"1\"></td>\n" +
                                       "</tr>\n" +
                                       "<tr>\n" +
                                       "<td>\n" +
                                       "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style='padding-left:22px;padding-right:22px'>\n" +
                                       "<tr valign=\"top\">\n" +
                                       "<td valign=\"top\">\n" +
                                       "<br><span class=\"hdrMail\">Dear {0},</span><br><br>\n" +
                                       "</td>\n" +
                                       "</tr>\n" +
                                       "<tr valign=\"top\">\n" +
                                       "<td colspan=\"2\" valign=\"top\">\n" +
                                       "<span class=\"txt\">You were on the wait list for {1}. The device is available to be acquired now.\n" +
                                       "</span><br><br>\n" +
                                       "</td>\n" +
                                       "</tr>\n" +
                                       "</table>\n" +
                                       "</td> </tr>\n" +
                                       "</table>\n" +
                                       "</td>\n" +
                                       "</tr><tr><br><br><br><span>Thanks,<br>Example Device Cloud <sup>&#8482;</sup> Team</span></span></td><td width=\"1\">&nbsp;</td></tr></tbody></table>", userName, deviceName);

                // send notification
                NotificationMessage message = new NotificationMessage(subject, body);
                // A new NotificationManager is built for each email from the context's data
                // access.
                NotificationManager notificationManager =  new NotificationManager(m_context.getDataAccess());
                notificationManager.emailMessage(message, m_options.getNotificationEmail());
            }

            // run() is called directly rather than on another thread, so this callback does not
            // return until the user has closed the dialog.
            HandleDeviceAvailableOperation handleDeviceAvailableOperation =
                    new HandleDeviceAvailableOperation(device, m_options.getPackageID(), m_context);
            handleDeviceAvailableOperation.run();
        }
    }

    /**
     * Stopping the wait needs no cleanup here, because nothing is registered until a device
     * becomes available.
     */
    @Override
    public void waitingStopped()
    {
    }

    /**
     * One instance handles one availability event; the constructor records the time and builds the
     * dialog, and run() drives it to a decision.
     */
    public static class HandleDeviceAvailableOperation implements Runnable
    {
        private final DeviceModel m_device;
        private final int m_packageID;
        private final DeviceAccessContext m_context;
        /**
         * Captured at construction and shown in the "no longer lockable" message as the time the
         * device became available.
         */
        private final Date m_deviceAvailableTime;
        /**
         * Forwards lock updates to updateDeviceDialogCaptions; it is attached only inside the
         * expiration listener and detached as soon as the dialog returns.
         */
        private final DeviceModelEventListener m_deviceEventListener;
        private final DeviceAvailableDialog m_deviceAvailableDialog;

        public HandleDeviceAvailableOperation(final DeviceModel device, final int packageID, final DeviceAccessContext context)
        {
            m_device = device;
            m_packageID = packageID;
            m_context = context;
            m_deviceAvailableTime = new Date();
            m_deviceEventListener = new DeviceModelEventListenerAdapter()
            {
                @Override
                public void deviceLockUpdated(final DeviceLockState lockState)
                {
                    updateDeviceDialogCaptions(lockState);
                }
            };
            m_deviceAvailableDialog = new DeviceAvailableDialog(m_device, m_context.getMainFrame());
        }

        @Override
        public void run()
        {
            // When the dialog reports expiration, the device leaves the wait queue, lock changes
            // start driving the captions, and the text switches to the acquire prompt.
            m_deviceAvailableDialog.registerExpirationListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    unqueueDevice();
                    m_device.addDeviceEventListener(m_deviceEventListener);
                    m_deviceAvailableDialog.setMessage(NLS.bind("The device you were waiting for ({0}) is now available for you.",
                                                                m_device.getDeviceName()));
                    m_deviceAvailableDialog.setOKCaption("Acquire Device");
                }
            });
            m_deviceAvailableDialog.showDialog();
            try
            {
                // Blocks this thread until the dialog asks to be disposed; the result says whether
                // the user chose to go ahead.
                final boolean shouldAcquireDevice = m_deviceAvailableDialog.waitUntilDisposeRequested();
                // Detached before acting on the answer, so lock changes that happen after the
                // dialog closes no longer touch its captions.
                m_device.removeDeviceEventListener(m_deviceEventListener);
                if (shouldAcquireDevice)
                {
                    // After expiry the queue place was already given up, so the current lock state
                    // decides: a lockable device is acquired, and otherwise the user rejoins the
                    // wait with the same package ID.
                    if (m_deviceAvailableDialog.isWaitTimeExpired())
                    {
                        DeviceLockState lockState = m_device.getDeviceLockState();
                        if (lockState.isLockable)
                        {
                            new AcquireDevice(m_device, m_packageID, m_context).acquireDevice();
                        }
                        else
                        {
                            new WaitForDevice(m_device, m_packageID, m_context).waitForDevice();
                        }
                    }
                    else if (m_device.isLoaded())
                    {
                        // Before expiry the device is still held for this user, so only the
                        // acquire-immediately status is sent, and only when the device is loaded;
                        // an unloaded device gets nothing.
                        m_device.getDeviceIF().sendAcquireImmediateStatus();
                    }
                }
                else if (!m_deviceAvailableDialog.isWaitTimeExpired())
                {
                    // Declining before expiry leaves the queue here; declining after expiry does
                    // nothing more, because the expiration listener has already unqueued.
                    unqueueDevice();
                }
            }
            catch (InterruptedException e)
            {
                // On interrupt nothing is acquired or unqueued here; the listener is detached and
                // the failure logged.
                m_device.removeDeviceEventListener(m_deviceEventListener);
                Log.error("Unable to wait until user decides to acquire the device", e);
            }
        }

        /**
         * Runs on every lock update while attached. A lockable device gets the acquire prompt;
         * otherwise the message gives the stored available time and the OK caption becomes "Wait
         * for Device", which run() turns into a new wait because the device is not lockable.
         */
        protected void updateDeviceDialogCaptions(final DeviceLockState deviceLockState)
        {
            if (deviceLockState.isLockable)
            {
                m_deviceAvailableDialog.setMessage(NLS.bind("The device you were waiting for ({0}) is now available for you.",
                                                            m_device.getDeviceName()));
                m_deviceAvailableDialog.setOKCaption("Acquire Device");
            }
            else
            {
                String timeString = DateUtils.getTime(m_deviceAvailableTime);
                m_deviceAvailableDialog.setMessage(NLS.bind("The device you were waiting for earlier ({0}) was available for you at {1} and " +
                                                            "we notified you by e-mail." +
                                                            " However, we cannot hold devices for more than 3 minutes and it is now being used by another user." +
                                                            " Please wait for the device again if you still need it.",
                                                            m_device.getDeviceName(),
                                                            timeString));
                m_deviceAvailableDialog.setOKCaption("Wait for Device");
            }
            // The two messages differ greatly in length, so the dialog is re-laid out after each
            // change.
            m_deviceAvailableDialog.pack();
        }

        /**
         * The BEING_STOPPED_WAITING state is fired at once on the calling thread with package 0,
         * not m_packageID, while the unqueue request itself goes to the background task manager so
         * the caller is not held up.
         */
        private void unqueueDevice()
        {
            m_context.getDeviceManager().getDeviceEventSupport().
                    fireDeviceAcquisitionState(m_device, 0, DeviceLockState.AcquisitionState.BEING_STOPPED_WAITING);
            m_context.getBackgroundTaskManager().executeTask("unqueue device", new Runnable()
            {
                @Override
                public void run()
                {
                    m_device.getDeviceIF().deviceUnqueueRequest();
                }
            });
        }
    }
}
