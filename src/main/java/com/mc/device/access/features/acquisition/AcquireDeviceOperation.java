package com.mc.device.access.features.acquisition;

import com.mc.common.Log;
import com.mc.common.TimeManager;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.BrowserControl;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DevicePackageUtils;
import com.mc.netobjects.LockDeviceResponse;
import com.mc.obmodel.AccountType;
import com.mc.obmodel.Customer;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.MuserUsage;
import com.mc.ui.framework.controllers.DataOperation;

import org.eclipse.osgi.util.NLS;

/**
 * This class performs device acquisition. It provides means to perform the acquisition as well as a class to represent the outcome of the
 * acquisition.
 */
public class AcquireDeviceOperation {

    /** Tag used with logging methods of this class. */
    private static final String TAG = "AcquireDeviceSupport";

    /** Device that is being acquired. */
    private final DeviceModel m_device;

    /** ID of the device package to use device capability in. */
    private final int m_packageID;

    private final DeviceAccessContext m_context;
    protected final TimeManager m_timeManager;
    protected final MuserUsage m_userUsage;
    protected final int m_userUsageID;

    AcquireDeviceOperation(DeviceModel device, int packageID, DeviceAccessContext context) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        m_device = device;
        m_packageID = packageID;
        m_context = context;

        m_timeManager = m_context.getTimeManager();
        m_userUsage = DevicePackageUtils.findUserUsage(packageID, context.getDataAccess());
        m_userUsageID = m_userUsage != null ? m_userUsage.getID() : 0;
    }

    /**
     * Checks whether acquisition preconditions are matched. Acquisition preconditions are checked before each acquisition. This is a synchronous method.
     * @return pre-requisite error or null if all pre-requisites are matched
     */
    public AcquireDeviceError validatePrerequisites() {
        Log.debug3(TAG, "Validating device acquisition pre-requisites for device with MCD " + m_device.getMCD() + "...");

        StringBuffer msg = new StringBuffer();
        if (isPackageTimeExceeded(msg)) {
            if (msg.length() > 0) {
                return new AcquireDeviceError("package_time_exceeded", msg.toString());
            }
            String packageName = m_timeManager.getPackageName(m_userUsageID);
            String details;
            if (StaticCustomerModel.isRoleAccountAdmin()) {
                String username = m_context.getDataAccess().getMuser().getEmail();
                String password = m_context.getDataAccess().getPassword();
                boolean secure = "https://".equals(CommonUtils.getDAHttpProtocolSpecifier());
                details = NLS.bind("You have exceeded your allotted time in package \"{0}\". <br />" +
                        "You can upgrade your Test Center Developer account by clicking <a href=\"{1}\" target=\"_blank\">here</a> or by contacting us at <a href=\"" +
                        "mailto:{2}" +
                        "?subject=New Subscription\">{2}</a>.", new String[]{packageName,
                        BrowserControl.buildCustomURL("myAccountChooseSubscriptionsAction;fwdTp|create;fwdNbr|1", username, password, secure),
                        "customer-service@vendor.example"});
            } else {
                details = NLS.bind("You have exceeded your allotted time in package \"{0}\". Please contact the administrator for additional time.", packageName);
            }

            return new AcquireDeviceError("package_time_exceeded", details);
        } else if (isTrialExpired()) {
            String username = m_context.getDataAccess().getMuser().getEmail();
            String password = m_context.getDataAccess().getPassword();
            boolean secure = "https://".equals(CommonUtils.getDAHttpProtocolSpecifier());
            String details = NLS.bind(
                    "Attention! Your trial has expired, and devices can no longer be acquired.<br /><br />To continue using DeviceAnywhere Test Center Developer click <a href=\"{1}\" target=\"_blank\">here</a> or contact us at <a href=\"" +
                            "mailto:{0}" +
                            "?subject=New Subscription\">{0}</a>.", new String[]{"customer-service@vendor.example",
                            BrowserControl.buildCustomURL("myAccountChooseSubscriptionsAction;fwdTp|create;fwdNbr|1", username, password, secure)});
            return new AcquireDeviceError("trial_expired", details);
        }

        boolean reachedMaxNumberForAccountType = canLockNoMoreDevices();

        if (reachedMaxNumberForAccountType) {
            int restrictAcquiredDeviceCount = -1;
            // Extract the maximum account type allowed allocated devices
            AccountType customerAccountType = m_context.getDataAccess().getCustomer().getAccountType();
            if (customerAccountType != null) {
                restrictAcquiredDeviceCount = customerAccountType.getRestrictAcquireDeviceCount();
            }

            String details = NLS.bind("Only {0} device(s) could be acquired simultaneously. Please release some devices to acquire a new one.",
                    Integer.valueOf(restrictAcquiredDeviceCount));
            return new AcquireDeviceError("max_devices_reached", details);
        }

        Log.debug3(TAG, "Device acquisition pre-requisites for device with MCD " + m_device.getMCD() + " validated. No problems found.");
        return null;
    }

    /**
     * This is a synchronous method.
     * @return error or null if acquired
     */
    public AcquireDeviceError acquireDevice() {
        AcquireDeviceError prerequisiteError = validatePrerequisites();
        if (prerequisiteError != null) {
            throw new IllegalStateException("Programming error: some acquisitions prerequisites are not matched: " + prerequisiteError.getErrorCode());
        }
        Log.debug3(TAG, "Acquiring device with MCD " + m_device.getMCD() + " from package " + m_packageID + "...");

        long currentMillis = System.currentTimeMillis();

        // Make sure the device is loaded before locking it
        m_context.getDeviceManager().loadDevice(m_device);

        DeviceIF deviceIF = m_device.getDeviceIF();
        LockDeviceResponse lockResponse = deviceIF.lockDevice(true,
                false,
                false,
                m_userUsageID,
                DevicePackageUtils.findCustomerUsageID(m_packageID, m_context.getDataAccess()),
                DevicePackageUtils.findCustomerPackageInstanceID(m_packageID, m_context.getDataAccess()),
                "",
                DevicePackageUtils.findUserBillingCodeID(m_context.getDataAccess()),
                false,
                "A user with an active reservation has acquired the device",
                0);

        if (lockResponse == null || !lockResponse.getSuccess()) {
            String errorCode;
            String details;
            if (lockResponse == null) {
                errorCode = "acquisition_timeout";
                details = NLS.bind("Can't connect to \"{0}\". Check your network connection to that server.", deviceIF.getServerAddress());
            } else {
                errorCode = "ensemble_error";
                details = NLS.bind("Server \"{0}\" has rejected device request. Reason: \"{1}\".", deviceIF.getServerAddress(), lockResponse.getReason());
            }
            Log.debug1(TAG, String.format("Unable to acquire device mcd=[%d] in %d sec., from package: %s, error: %s - %s",
                    m_device.getMCD(),
                    (System.currentTimeMillis() - currentMillis) / 1000,
                    m_packageID,
                    errorCode,
                    details));
            return new AcquireDeviceError(errorCode, details);
        }

        Log.debug1(TAG, String.format("Acquired device mcd=[%d]  in %d sec., from package: %s ...",
                m_device.getMCD(),
                (System.currentTimeMillis() - currentMillis) / 1000,
                m_packageID));

        recordToTangoAcquireDeviceEvent();
        return null;
    }

    /**
     * Marks the user's first device acquisition and, for trial customers, tracks the AcquiredFirstDevice event.
     */
    private void recordToTangoAcquireDeviceEvent() {
        DataAccess dataAccess = m_context.getDataAccess();

        if (dataAccess != null) {
            final Muser user = dataAccess.getMuser();

            if (user != null) {
                final String userId = String.valueOf(user.getID());
                Customer customer;
                customer = user.getCustomer();
                final String company = customer != null ? customer.getCompany() : "BLANK";
                if (!user.getIsFirstAcquireDevice()) {
                    DataOperation operation = m_context.getDataManager().createDataOperation("acquire_device_update");
                    operation.setOpenTransaction(true);
                    operation.addDataUpdate(new Runnable() {

                        @Override
                        public void run() {
                            user.setIsFirstAcquireDevice(true);
                            user.setFirstAcquireDeviceDate();

                            if (isTrialCustomer()) {
                                CommonUtils.totangoTrack(company, userId, "AcquiredFirstDevice");
                            }
                        }
                    });
                    operation.commit();
                }

            }
        }
    }

    /**
     * Checks whether the user is a trial customer.
     * @return true when the user is a trial customer, or false
     */
    public boolean isTrialCustomer() {
        if (m_userUsageID > 0) {
            int trailID = m_timeManager.getCustomerTrialID(m_userUsageID);
            DataAccess dataAccess = m_context.getDataAccess();
            Customer cust = dataAccess.getCustomer();

            if (trailID > 0 && (cust.getCustomerType() == 203 || cust.getCustomerType() == 205)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the package is set and its time has been used up. This method must be called before attempting to
     * lock each device.
     * @param errorMsg if the time manager refuses the lock, this buffer may contain the reason why we cant lock the device
     * @return true if this package is set, its time of use is used up and we do not hold the reservation of the device
     */
    protected boolean isPackageTimeExceeded(StringBuffer errorMsg) {
        return m_userUsageID != 0 &&
                       !m_timeManager.canLockDevice(m_userUsageID,
                               m_device.getDeviceID(),
                               m_device.getDeviceName(),
                               errorMsg) &&
                       m_device.getDeviceIF().getReservingUserID() != StaticCustomerModel.getMuserID(); // unless we are the ones reserving the device
    }

    /**
     * Checks whether we're using a trial account and it has expired.
     * @return true if this package is a trial one and its time has transpired.
     */
    protected boolean isTrialExpired() {
        if (m_userUsageID > 0) {
            int trailID = m_timeManager.getCustomerTrialID(m_userUsageID);
            return trailID > 0 && (m_timeManager.isCustomerTrialExpired(m_userUsageID) ||
                           m_timeManager.getRemainingTrialMinutes(m_userUsageID) <= 0);
        }
        return false;
    }

    /**
     * Check if we reached the maximum number of allocated devices our account type allows.
     * @return true if number of locked devices has reached the maximum
     * allowed for the account type.
     */
    private boolean canLockNoMoreDevices() {
        int restrictAcquiredDeviceCount = -1;
        // Extract the maximum account type allowed allocated devices
        AccountType customerAccountType = m_context.getDataAccess().getCustomer().getAccountType();
        if (customerAccountType != null) {
            restrictAcquiredDeviceCount = customerAccountType.getRestrictAcquireDeviceCount();
        }

        if (restrictAcquiredDeviceCount > 0) {
            int lockedDeviceCount = 0;

            for (DeviceModel dm : m_context.getDeviceManager().getAllDevices()) {
                if (dm.isLocked()) {
                    lockedDeviceCount++;
                }
                if (lockedDeviceCount >= restrictAcquiredDeviceCount) {
                    // No more.
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Represents an error that had occurred during acquisition operation.
     */
    public static class AcquireDeviceError {

        /** Message error code. */
        private final String m_errorCode;

        /** User-friendly error details. */
        private final String m_errorDetails;

        private AcquireDeviceError(String errorCode, String details) {
            m_errorCode = errorCode;
            m_errorDetails = details;
        }

        /**
         * Error code of the error.
         * @return error code
         */
        public String getErrorCode() {
            return m_errorCode;
        }

        /**
         * Returns user-friendly error details. This may be multiline.
         * @return error details
         */
        public String getErrorDetails() {
            return m_errorDetails;
        }

        @Override
        public String toString() {
            return "[Acquisition error: code: " + m_errorCode + "]";
        }
    }
}
