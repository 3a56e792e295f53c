package com.mc.device.access.models;

import com.mc.common.DeviceCapability;
import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.device_bridge.VideoCompressionType;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.DeviceStatusManager;
import com.mc.common.resource.Messages;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.DeviceCapabilityUtils;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.actions.SetDeviceOrientation;
import com.mc.device.access.actions.SetDeviceZoom;
import com.mc.device.access.features.cleanup.CleanupScriptSupport;
import com.mc.device.access.features.ruler.MeasureToolSupport;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceDescriptorInformation;
import com.mc.device.commands.DeviceCommandList;
import com.mc.netobjects.DeviceDataUpdate;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Encapsulates a physical device and provides control over it. The DeviceModel
 * instance manages a DeviceIF instance and provides information about the
 * device. Basic device information is taken from the device descriptor, the
 * rest becomes available once the DeviceIF instance of this DeviceModel is
 * loaded.
 */
public class DeviceModel {
    /**
     * Key of a device property read once at load time. When present, its value decides
     * isDualDisplay() in place of the screen-size comparison.
     */
    private static final String DUAL_DISPLAY_OVERWRITE_VALUE_PROP = "DUAL_DISPLAY_VALUE";

    // Device identification, etc. The ID is given at construction, the rest
    // is set when the descriptor and the device are loaded.
    protected final int m_deviceID;

    protected final DeviceAccessContext m_context;
    protected int m_deviceMCD = 0;
    protected int m_deviceTypeID = 0;
    protected DeviceDescriptorInformation m_deviceDescriptor = null;
    protected Device m_device = null;
    protected DeviceIF m_deviceIF = null;
    // A device model has a descriptor loaded
    // when the basic device information (name, etc.) is available
    protected AtomicBoolean m_isLoaded = new AtomicBoolean(false);
    protected AtomicBoolean m_isDescriptorLoaded = new AtomicBoolean(false);

    // Device statuses
    protected DeviceLockState m_lockState = new DeviceLockState();
    protected DeviceHardwareState m_hardwareState = DeviceHardwareState.createDefaultState();
    protected DeviceModelManager.DeviceConnectionState m_connetionState = DeviceModelManager.DeviceConnectionState.DISCONNECTED;

    // A device may be hidden - for instance if it was deleted
    protected boolean m_isHidden = false;

    /**
     * A set, so adding the same package ID twice has no effect. isIncludedInPackage(s) lock on
     * this collection itself, and any new direct access should hold the same lock.
     */
    protected final Collection<Integer> m_devicePackages = new HashSet<Integer>(5);

    // Listener for changes device information
    private final DeviceModelEventSupport m_eventSupport;

    /**
     * Has a single count. The one countDown() in setDevice releases every current and future
     * waiter. If setDevice never runs, waiters block with no timeout.
     */
    private final CountDownLatch m_deviceLoadedLatch = new CountDownLatch(1);
    private DeviceModelSimCardSupport m_simcardSupport;
    private DeviceDataSupport m_deviceDataSupport;
    private CleanupScriptSupport m_cleanupScriptSupport;
    private MeasureToolSupport m_measureToolSupport;
    /**
     * Three states. Null means no override and the screen sizes decide; TRUE or FALSE is returned
     * as is.
     */
    private Boolean m_dualDisplayOverWriteValue = null;

    /**
     * Constructor.
     *
     * @param deviceID the devices database ID. Must not be <code>&lt;
     * 0</code>.
     * @param context the application context. Must not be <code>null</code>.
     */
    public DeviceModel(int deviceID, DeviceAccessContext context) {
        if (deviceID < 0) {
            throw new IllegalArgumentException("Invalid device ID specified: " + deviceID);
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        this.m_deviceID = deviceID;
        this.m_context = context;
        // The support objects receive this model while it is still being built. ID and context are
        // already assigned at this point, but descriptor and device are still null.
        this.m_eventSupport = new DeviceModelEventSupport(this, context);
        this.m_simcardSupport = new DeviceModelSimCardSupport(this, context);
        this.m_deviceDataSupport = new DeviceDataSupport(this, context);
        this.m_cleanupScriptSupport = new CleanupScriptSupport(this, context);
        this.m_measureToolSupport = new MeasureToolSupport(this, context);
    }

    /**
     * Determines the devices database ID.
     *
     * @return the devices database ID. Will be a number greater or equal 0.
     */
    public int getDeviceID() {
        return m_deviceID;
    }

    /**
     * Determines if the underlying device instance has been loaded and cannot
     * be reloaded.
     *
     * @return true if the device is loaded.
     */
    public boolean isLoaded() {
        return m_isLoaded.get();
    }

    /**
     * Determines if the device descriptor has been loaded and basic
     * device information (name, etc.) is available.
     *
     * @return true if the descriptor has been loaded.
     */
    public boolean isDescriptorLoaded() {
        return m_isDescriptorLoaded.get();
    }

    /**
     * Determines if the device has been hidden - either explicitly or because
     * the device object was deleted.
     *
     * @return true if the device is hidden.
     */
    public boolean isHidden() {
        // An explicit hide is never undone by anything in this class.
        if(m_isHidden) {
            return true;
        }

        // A deleted device object also counts as hidden. Before setDevice, m_device is null, so
        // only the explicit flag applies.
        return m_device != null ? m_device.isDeletedObject() : false;
    }

    /**
     * Hides this device.
     */
    public void hideDevice() {
        m_isHidden = true;
    }

    /**
     * Determines the device name.
     *
     * @return the device name from the device descriptor, or an unknown
     * placeholder if the descriptor is not loaded.
     */
    public String getDeviceName() {
        // Unlike the other descriptor getters, this one does not throw before the descriptor is
        // loaded. That lets toString() and logging call it at any time.
        if (m_isDescriptorLoaded.get() && m_deviceDescriptor != null) {
            return m_deviceDescriptor.getDeviceName();
        }

        return Messages.MSG_COMPONENT_UNKNOWN_2;
    }

    /**
     * Determines the devices device group key.
     *
     * @return the devices device group key.
     */
    public String getDeviceGroupKey() {
        assertDescriptorLoaded();
        return m_deviceDescriptor.getDeviceGroupKey();
    }

    /**
     * Determines the OS's name
     *
     * @return the OS's name
     */
    public String getOsName() {
        assertDescriptorLoaded();
        String osName = m_deviceDescriptor.getOsName();
        return osName != null ? osName : "";
    }

    /**
     * Determines the global ID of this device.
     *
     * @return the device's global ID as given by the device descriptor.
     */
    public String getGlobalId() {
        assertDescriptorLoaded();
        return m_deviceDescriptor.getGlobalId();
    }

    /**
     * Determines the major OS version.
     *
     * @return the major OS version.
     */
    public int getMajorOsVersion() {
        assertDescriptorLoaded();
        return m_deviceDescriptor.getMajorOsVersion();
    }

    /**
     * Determines the minor OS version.
     *
     * @return the minor OS version.
     */
    public int getMinorOsVersion() {
        assertDescriptorLoaded();
        return m_deviceDescriptor.getMinorOsVersion();
    }

    /**
     * Determines the minor OS version minor version.
     *
     * @return the minor OS version minor version.
     */
    public int getMinorMinorOsVersion() {
        assertDescriptorLoaded();
        return m_deviceDescriptor.getMinorMinorOsVersion();
    }

    /**
     * Determines the devices command list.
     *
     * @return the command list.
     */
    public DeviceCommandList getCommandList() {
        return (DeviceCommandList) m_deviceIF.getCommandList(DeviceCommandList.deviceCommandListCreator);
    }

    /**
     * Determines the devices AKA.
     *
     * @return the devices AKA.
     */
    public String getAkaName() {
        assertDescriptorLoaded();
        String akaName = m_deviceDescriptor.getAkaName();
        return akaName != null ? akaName : "";
    }

    /**
     * Determines the devices screen size.
     *
     * @return the devices screen size.
     */
    public Dimension getScreenSize() {
        assertDescriptorLoaded();
        return m_deviceDescriptor.getScreenSize();
    }

    /**
     * Determines the devicePhone number.
     *
     * @return the device's phone number.
     */
    public String getPhoneNumber() {
        assertDescriptorLoaded();
        String phoneNumber = m_deviceDescriptor.getPhoneNumber();
        // Returns "" for null, blank, or the literal text "null" in any case, e.g. "NULL" gives
        // "". Callers never see a missing value.
        return StringUtil.isBlank(phoneNumber) || "null".equalsIgnoreCase(phoneNumber) ? "" : phoneNumber;
    }

    /**
     * Determines the device's MCD number.
     *
     * @return the device's MCD number.
     */
    public int getMCD() {
        assertDescriptorLoaded();
        return m_deviceMCD;
    }

    /**
     * Determines the device's type ID.
     *
     * @return the device's type ID.
     */
    public int getDeviceTypeID() {
        assertDescriptorLoaded();
        return m_deviceTypeID;
    }

    /**
     * Determines the device icon ID - e.g 3333.
     *
     * @return the device icon ID.
     */
    public String getIconID() {
        assertDescriptorLoaded();
        return m_deviceDescriptor.getIconID();
    }

    /**
     * Determines the carrier name - e.g AT&T.
     *
     * @return the carrier name. May not be available which means the device's
     * carrier is unlocked.
     */
    public String getCarrierName() {
        assertDescriptorLoaded();
        String carrierName = m_deviceDescriptor.getCarrierName();
        // A missing carrier is shown as an unlocked SIM rather than as null.
        return carrierName != null ? carrierName : Messages.MSG_COMPONENT_UNLOCKED_SIM;
    }

    /**
     * Determines if a device is online.
     *
     * @return true if the device is online. This method simply
     * returns the last known lock state of the device.
     */
    public boolean isWaitable() {
        // Reads the last lock state snapshot and needs no loaded descriptor or device. The whole
        // snapshot is replaced on each update.
        return m_lockState.isOnline;
    }

    /**
     * Determines if the Terminal has a lock on the device.
     *
     * @return true if this PC has a lock on the device.
     */
    public boolean isLocked() {
        return m_lockState.isLocked;
    }

    /**
     * Determines if a device is being waited for.
     *
     * @return true if this PC is waiting for the device.
     */
    public boolean isWaitedFor() {
        return m_lockState.isWaitedFor;
    }

    /**
     * Determines if this is a lockable device, so that it's lock/release
     * button should be visible.
     *
     * @return true if this device is a lockable device.
     */
    public boolean isLockable() {
        return m_lockState.isLockable;
    }

    /**
     * Determines if a device is shared.
     *
     * @return true if this device is shared.
     */
    public boolean isShared() {
        assertLoaded();
        // Throws IllegalStateException before the device is loaded. isMonitored() below has no
        // such precondition.
        return m_context.getDeviceManager().getSharingManager().isShared(this);
    }

    /**
     * Determines if a device is being monitored for a client.
     *
     * @return true if there are monitoring devices for this device.
     */
    public boolean isMonitored() {
        return m_context.getDeviceManager().getSharingManager().isMonitored(this);
    }

    /**
     * Determines if a device is a simultaneous display device.
     *
     * @return true if this is a simultaneous display device.
     */
    public boolean isSimultaniousDisplay() {
        assertLoaded();
        return getDevice().getIsSimulDisplay();
    }

    /**
     * Determines if a device is a dual display device.
     *
     * @return true if this is a dual display device.
     */
    public boolean isDualDisplay() {
        assertLoaded();

        // An override from the device property wins over the computed answer, even when the closed
        // size is zero.
        if(m_dualDisplayOverWriteValue != null) {
            return m_dualDisplayOverWriteValue;
        }

        Device device = getDevice();

        DeviceType deviceType = device.getDeviceType();
        // The sizes come from the device type, which setDevice guarantees is non-null. Example:
        // open 480x800 with closed 320x240 gives true. Closed 480x800 (same) or 800x480 (just
        // rotated) gives false, and a closed width or height of 0 also gives false.
        boolean hasClosedImageSize =
            deviceType.getScreenWidthClosed() > 0 && deviceType.getScreenHeightClosed() > 0;
        boolean openClosedImagesSameSize =
            deviceType.getScreenWidth() == deviceType.
                getScreenWidthClosed() && deviceType.
                getScreenHeight() == deviceType.getScreenHeightClosed();
        boolean openClosedImagesOppositeSize =
            deviceType.getScreenHeight() == deviceType.
                getScreenWidthClosed() && deviceType.
                getScreenWidth() == deviceType.getScreenHeightClosed();

        return hasClosedImageSize && ! openClosedImagesSameSize && ! openClosedImagesOppositeSize;
    }

    /**
     * Determines the underlying device IF instance.
     *
     * @return the underlying device IF to access the devices functionality.
     *
     * @throws IllegalStateException if the device is not loaded.
     */
    public DeviceIF getDeviceIF() {
        assertLoaded();
        return m_deviceIF;
    }

    /**
     * Determines the underlying device information bean.
     *
     * @return the underlying device information bean.
     *
     * @throws IllegalStateException if the device is not loaded.
     */
    public Device getDevice() {
        assertLoaded();
        return m_device;
    }

    /**
     * Determines this device's lock state.
     *
     * @return the devices lock state.
     */
    public DeviceLockState getDeviceLockState() {
        return m_lockState;
    }

    /**
     * Determines this device's hardware state.
     *
     * @return the the devices hardware state.
     */
    public DeviceHardwareState getHardwareState() {
        return m_hardwareState;
    }

    /**
     * Determines the user that owns the lock on the device.
     *
     * @return the user ID of the lock owner.
     */
    public int getDeviceOwnerUserID() {
        DeviceStatusManager deviceStatusManager =
            m_context.getDeviceManager().getDeviceEventSupport().
                retrieveStatusManager(m_deviceID);
        return deviceStatusManager.getDeviceOwnerUserID();
    }

    /**
     * Determines the owner of the device.
     *
     * @return the lock owner name.
     */
    public String getDeviceOwner() {
        DeviceStatusManager deviceStatusManager =
            m_context.getDeviceManager().getDeviceEventSupport().
                retrieveStatusManager(m_deviceID);
        return deviceStatusManager.getDeviceOwner();
    }

    /**
     * Determines the default package instance ID for this device.
     *
     * @return the default package ID. Currently always 0.
     *
     * @throws IllegalStateException if the device is not loaded.
     */
    public int getDefaultPackageInstanceId() {
        assertLoaded();
        // Requires a loaded device even though the value does not depend on it.
        return 0;
    }

    /**
     * Determines the DeviceType object describing the type of this device.
     *
     * @return the device type object.
     *
     * @throws IllegalStateException if the device is not loaded.
     */
    public DeviceType getDeviceType() {
        assertLoaded();
        return m_device.getDeviceType();
    }

    /**
     * Determines the device's simcard support.
     *
     * @return the SIM card support object
     */
    public DeviceModelSimCardSupport getSimcardSupport() {
        assertLoaded();
        return m_simcardSupport;
    }

    /**
     * Determines the device's cleanup script support.
     *
     * @return the cleanup script support object
     */
    public CleanupScriptSupport getCleanupScriptSupport() {
        assertLoaded();
        return m_cleanupScriptSupport;
    }

    /**
     * Determines the device's measure tool support.
     *
     * @return the measure tool support object
     */
    public MeasureToolSupport getMeasureToolSupport() {
        assertLoaded();
        return m_measureToolSupport;
    }

    /**
     * Determines the device's input type - Virtual, Touch, etc.
     *
     * @return the input type
     */
    public String getInputType() {
        assertDescriptorLoaded();
        return m_deviceDescriptor.getInputType();
    }

    /**
     * Determines the device's unique ID. Returns and empty string if there is no ID.
     *
     * @return the devices's unique ID.
     */
    public String getUniqueId() {
        assertLoaded();
        // Looks up the capability named "ID" on the loaded device. Without that capability the
        // result is "", never null.
        DeviceCapability deviceCapability =
            DeviceCapabilityUtils.retrieveCapability("ID", m_device);

        if (deviceCapability != null) {
            return deviceCapability.getValue();
        }

        return "";
    }

    /**
     * Adds a device listener that will be notified about device-related events, such as device locks and releases.
     *
     * @param listneer the listener to add.
     */
    public void addDeviceEventListener(DeviceModelEventListener listneer) {
        m_eventSupport.addDeviceEventListener(listneer);
    }

    /**
     * Removes a device listener that will be notified about device-related events, such as device locks and releases.
     *
     * @param listneer the listener to remove.
     */
    public void removeDeviceEventListener(DeviceModelEventListener listneer) {
        m_eventSupport.removeDeviceEventListener(listneer);
    }

    @Override
    public String toString() {
        // Reads fields directly and uses getDeviceName(), so it never throws, whatever the load
        // state. MCD shows as 0 until the descriptor is set.
        return "[Device: MCD: " + m_deviceMCD + ", id: " + m_deviceID + ", name: " + getDeviceName() + "]";
    }

    /**
     * Sets the descriptor of this device. Only the first call takes effect.
     *
     * @param mcd the device's MCD number. Must not be < 0.
     * @param deviceTypeId the device's type ID.
     * @param deviceDescriptor the device descriptor. Must not be null and all information in this descriptor will be available in the device model.
     */
    public void setDeviceInformation(int mcd, int deviceTypeId, DeviceDescriptorInformation deviceDescriptor) {
        if (deviceDescriptor == null) {
            throw new IllegalArgumentException("No device descriptor specified");
        }

        if (mcd < 0) {
            throw new IllegalArgumentException("Invalid device MCD specified: " + mcd);
        }

        // Once setDevice has run, the descriptor can no longer be supplied and this throws.
        // Arguments are checked before this state check.
        if (m_isLoaded.get()) {
            throw new IllegalStateException("Device already loaded");
        }

        // Only the first successful call stores anything, even under concurrent calls. Later calls
        // made before the device is loaded are silently ignored. This also keeps the device state
        // listener from being attached more than once, which would run every handler twice.
        if (m_isDescriptorLoaded.compareAndSet(false, true)) {
            m_deviceMCD = mcd;
            m_deviceTypeID = deviceTypeId;
            m_deviceDescriptor = deviceDescriptor;

            // Attached only after the descriptor fields are assigned. Handlers triggered by it,
            // such as hasConnectionProblem(), need the descriptor.
            m_eventSupport.attachDeviceEventListener();

            m_eventSupport.fireDeviceInformationUpdated();
        }
    }

    /**
     * Includes this device in a particular device package.
     *
     * @param devicePackageID the ID of the package the device is included in. Each package can only be included once.
     */
    public void addDevicePackage(int devicePackageID) {
        // Safe to repeat with the same ID, because the set keeps a single entry.
        CollectionUtils.addSyncronous(m_devicePackages, devicePackageID);
    }

    /**
     * Determines the IDs of all packages this device is included in.
     *
     * @return a copy of the package IDs.
     */
    public Collection<Integer> getDevicePackages() {
        // Returns a copy, so callers can iterate it without holding the collection's lock.
        return CollectionUtils.copySyncronous(m_devicePackages);
    }

    /**
     * Determines if this devices is included in a particular device package.
     *
     * @param packageInstanceID the ID of the package.
     *
     * @return true if this device is included in the given package.
     */
    public boolean isIncludedInPackage(int packageInstanceID) {
        synchronized(m_devicePackages) {
            return m_devicePackages.contains(packageInstanceID);
        }
    }

    /**
     * Determines if this devices is included in a package at all.
     *
     * @return true if this device is included in at least one package.
     */
    public boolean isIncludedInPackages() {
        synchronized(m_devicePackages) {
            return ! m_devicePackages.isEmpty();
        }
    }

    /**
     * Set this device's device instance. An instance will only be set once.
     *
     * @param device the device information bean.
     * @param deviceIF the underlying device instance for management.
     */
    public void setDevice(Device device, DeviceIF deviceIF) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        // A device type is required because getDeviceType() and isDualDisplay() use it without
        // null checks.
        if(device.getDeviceType() == null) {
            throw new IllegalArgumentException("No device type for device with MCD " + device.getJumperPosition());
        }

        if (deviceIF == null) {
            throw new IllegalArgumentException("No device IF specified");
        }

        // A second call is silently ignored, unlike setDeviceInformation, which throws after load.
        // The descriptor need not be loaded first. Fields are assigned and listeners notified
        // before the latch opens.
        if (m_isLoaded.compareAndSet(false, true)) {
            intializeDeviceModel(device, deviceIF);

            // Fire all events related to initialization
            m_eventSupport.fireDeviceInformationUpdated();

            m_deviceLoadedLatch.countDown();
        }
    }

    /**
     * Determines the key mode to use for entering key events
     *
     * @return the key mode
     */
    public String getKeyMode() {
        assertLoaded();
        return m_deviceIF.getKeyMode();
    }

    /**
     * Sets the key mode to use for entering key events
     */
    public void setKeyMode(String keyMode) {
        if(keyMode == null) {
            throw new IllegalArgumentException("No key mode specified");
        }

        assertLoaded();
        m_deviceIF.setKeyMode(keyMode);

        // Fires a configuration event, not an information event.
        m_eventSupport.fireDeviceConfigurationUpdated();
    }

    /**
     * Retrieves the devices usage tips.
     *
     * @return the usage tips.
     */
    public String retrieveUsageTips() {
        assertDescriptorLoaded();
        return m_deviceDataSupport.retrieveUsageTips();
    }

    /**
     * Determines the devices known issues.
     *
     * @return the device's known issues.
     *
     * @throws IllegalStateException if the device is not loaded.
     */
    public String getKnownIssues() {
        assertLoaded();
        return m_deviceDataSupport.getKnownIssues();
    }

    /**
     * Determines if the device has known issues.
     *
     * @return true if the device has known issues.
     */
    public boolean hasKnownIssues() {
        assertDescriptorLoaded();
        return m_deviceDataSupport.hasKnownIssues();
    }

    /**
     * Determines if the device has a connection problem or is disconnected
     *
     * @return true if the device connection is broken.
     */
    public boolean hasConnectionProblem() {
        assertDescriptorLoaded();
        return m_lockState.connectionState == BridgeConnectionState.DISCONNECTED ||
            m_lockState.connectionState == BridgeConnectionState.ERROR;
    }

    /**
     * Determines if the Ghosted icon should be displayed.
     *
     * @return true if the ghosted icon should be displayed.
     */
    public boolean isGhosted() {
        assertDescriptorLoaded();
        return m_deviceDataSupport.isGhosted();
    }

    /**
     * Determines if the device backlight is switched on. If the device does not support the backlight switch the method returns true.
     *
     * @return true if the device backlight is on.
     */
    public boolean isBacklightOn() {
        // The device bean flag says whether the backlight can be switched. Before load, or when it
        // cannot be switched, the result is true without asking the device.
        if(isLoaded() && m_device.getIsLcdLightOn()) {
            return m_deviceIF.isLcdLightOn();
        }

        return true;
    }

    /**
     * Determines if the device power is switched on. If the device does not support power switch the method returns true.
     *
     * @return true if the device is powered on.
     */
    public boolean isPoweredOn() {
        // The same rule as isBacklightOn(): the device is queried only when loaded and the power
        // switch is supported, otherwise the result is true.
        if(isLoaded() && m_device.getIsPhonePowerOn()) {
            return m_deviceIF.isPhonePowerOn();
        }

        return true;
    }

    /**
     * Determines if the device has usage tips.
     *
     * @return true if the device has usage tips.
     */
    public boolean hasUsageTips() {
        assertDescriptorLoaded();
        return m_deviceDataSupport.hasUsageTips();
    }

    /**
     * Waits /blocks the calling thread until the device is loaded.
     *
     * @throws InterruptedException
     */
    public void waitUntilDeviceIsLoaded() throws InterruptedException {
        // Fast path. Once the latch has been counted down, await() would also return at once.
        if(isLoaded()) {
            return;
        }

        m_deviceLoadedLatch.await();
    }

    /**
     * Renames the device bean and the descriptor together, so getDeviceName() shows the new name
     * at once. Requires a loaded device.
     */
    public void setDeviceName(String newName) {
        if(newName == null) {
            throw new IllegalArgumentException("No new name specified");
        }

        assertLoaded();

        m_device.setName(newName);
        m_deviceDescriptor.setDeviceName(newName);

        m_eventSupport.fireDeviceInformationUpdated();
    }

    void handleDeviceLockUpdated(DeviceLockState newLockState) {
        // The previous state is captured before replacement so transitions can be detected. Only
        // unlocked-to-locked runs the lock setup and only locked-to-unlocked runs the release
        // handling. An unchanged lock flag runs neither, but the information event always fires.
        boolean wasLocked = m_lockState.isLocked;
        m_lockState = newLockState;

        if (! wasLocked && m_lockState.isLocked) {
            handleDeviceJustLocked();
        }

        if (wasLocked && ! m_lockState.isLocked) {
            handleJustReleased();
        }

        handleDeviceStatusUpdated();
    }

    void handleHardwareUpdated(DeviceHardwareState newHardwareState) {
        // Only stores the state. The hardware event is fired by the state listener in
        // DeviceModelEventSupport, so this call made on lock notifies nobody.
        m_hardwareState = newHardwareState;
    }

    void handleConnectionStateUpdated(DeviceModelManager.DeviceConnectionState newConnectionState) {
        m_connetionState = newConnectionState;
    }

    /**
     * Handles a device status update.
     */
    void handleDeviceStatusUpdated() {
        m_eventSupport.fireDeviceInformationUpdated();
    }

    void handleDeviceDataUpdate(DeviceDataUpdate deviceDataUpdate) {
        m_deviceDataSupport.handleDeviceDataUpdate(deviceDataUpdate);
    }

    protected void handleDeviceJustLocked() {
        // Runs on every new lock. The SIM table and the hardware state are read from the device
        // each time, since they may have changed while it was unlocked.
        m_simcardSupport.loadSimTable();

        handleHardwareUpdated(
            DeviceHardwareState.createDeviceHardwareState(m_deviceIF, m_deviceIF.getHardwareState()));

        // Load cleanup scripts on lock
        m_cleanupScriptSupport.loadCleanupScripts();

        // Set video frame rate
        resetVideoParameters();
        // Set video orientation
        resetDeviceOrientation();
    }

    protected void handleJustReleased() {
        // A release returns the device's audio settings to their defaults for the next user.
        m_context.getAudioManager().resetToDefaults(this);
    }

    protected void intializeDeviceModel(Device device, DeviceIF deviceIF) {
        m_device = device;
        m_deviceIF = deviceIF;

        // Runs only after m_device and m_deviceIF are assigned, so the cleanup support sees the
        // loaded device.
        m_cleanupScriptSupport.initialize();


        if(m_deviceIF != null) {

            String dualDisplayOverWriteProp = m_deviceIF.getProperty(DUAL_DISPLAY_OVERWRITE_VALUE_PROP);

            // If the property is absent, the override stays null. Boolean.parseBoolean gives true
            // only for "true" in any case, so "yes" or "1" sets the override to FALSE.
            if(dualDisplayOverWriteProp != null) {
                try {
                    m_dualDisplayOverWriteValue = Boolean.parseBoolean(dualDisplayOverWriteProp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void assertLoaded() {
        if (! m_isLoaded.get()) {
            throw new IllegalStateException("Device " + m_deviceID + " is not loaded");
        }
    }

    protected void assertDescriptorLoaded() {
        // Both the flag and the field are checked, because the flag is set before the descriptor
        // field is assigned in setDeviceInformation.
        if (! (m_isDescriptorLoaded.get() && m_deviceDescriptor != null)) {
            throw new IllegalStateException("Descriptor of device " + m_deviceID + " is not loaded");
        }
    }

    protected void resetVideoParameters() {
        int deviceZoom = SetDeviceZoom.retrieveLastUsedZoom(this, m_context);
        VideoCompressionType compressionType = SetDeviceZoom.retrieveLastUsedCompressionType(this, m_context);

        // Frame rate 16, quality 100
        m_deviceIF.getVideoQualityManager().setVideoQuality(16, deviceZoom, compressionType, 100);
    }

    protected void resetDeviceOrientation() {
        // Flip control takes precedence over the accelerometer. With neither capability, the
        // orientation is left as it is.
        if (m_device.getIsFlipControl()) {
            SetDeviceOrientation setOrientation = new SetDeviceOrientation(Orientation.OPEN, this, m_context);
            // Invokes the action directly, as if a user triggered it. Event ID 0 and the empty
            // command string carry no meaning here.
            setOrientation.actionPerformed(new ActionEvent(this, 0, ""));
        }
        else if (m_device.getIsAccelerometer()) {
            SetDeviceOrientation setOrientation =
                new SetDeviceOrientation(Orientation.CLOSED_VERTICAL, this, m_context);
            setOrientation.actionPerformed(new ActionEvent(this, 0, ""));
        }
    }

    /**
     * Asks the device manager to load this model, then blocks until setDevice has run. An
     * interrupt returns early with the device possibly unloaded, so callers should check
     * isLoaded() afterwards.
     */
    public void loadDevice()
    {
        m_context.getDeviceManager().loadDevice(this);

        try {
            waitUntilDeviceIsLoaded();
        }
        catch (InterruptedException e) {
            // Interruption ends the wait and keeps the thread's interrupt status
            Thread.currentThread().interrupt();
        }
    }
}
