/*
 * Keeps a client-side cache of applications and their file lists, and sends uploads and removals
 * to the server through DeviceApplicationManager. Loading is delegated to an ApplicationLoader,
 * which calls back into handleApplicationsLoaded or handleCantLoadApplications. Cache updates
 * synchronize on m_applications, which also guards m_applicationFiles. Changes are broadcast to
 * ApplicationListener instances through ListenerSupport. Temporary uploads are recorded per device
 * and removed when the lock listener registered by initialize sees that device unlocked, so
 * initialize must be called for that cleanup to run.
 */
package com.mc.device.access.features.applications;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.api.device.DeviceApplicationManager;
import com.mc.common.ApplicationType;
import com.mc.common.Log;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceStateListenerAdapter;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.netobjects.ApplicationFileDescriptor;
import com.mc.netobjects.ApplicationInfoRequest;
import com.mc.netobjects.ApplicationInfoResponse;
import com.mc.ui.framework.utils.DialogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ApplicationManager {

    private final DeviceAccessContext m_context;
    private final DeviceApplicationDeliveryManager m_deliveryManager;
    /**
     * Cached descriptors; this set is also the monitor that guards m_applicationFiles.
     */
    private final Set<ApplicationDescriptor> m_applications = new HashSet<ApplicationDescriptor>();
    /**
     * File lists keyed by application id; each load replaces them all, while uploads and removals
     * change one entry.
     */
    private final Map<Integer, List<ApplicationFileDescriptor>> m_applicationFiles =
        new HashMap<Integer, List<ApplicationFileDescriptor>>();

    private final ApplicationLoader m_applicationLoader;
    /**
     * Performs the server-side add and remove calls for applications.
     */
    private final DeviceApplicationManager m_applicationManager;

    private final ListenerSupport<ApplicationListener> m_listeners = new ListenerSupport<ApplicationListener>(
            "application manager");

    /**
     * Temporary applications per device, waiting to be removed when that device is next unlocked.
     */
    private final Map<DeviceModel, Collection<ApplicationDescriptor>> m_removeOnRelease =
        new HashMap<DeviceModel, Collection<ApplicationDescriptor>>();

    public ApplicationManager(DeviceAccessContext context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        m_context = context;
        m_deliveryManager = new DeviceApplicationDeliveryManager(m_context.getDataAccess());
        m_applicationManager = new DeviceApplicationManager(m_context.getDataAccess());
        m_applicationLoader = new ApplicationLoader(this, m_context);
    }

    /**
     * Registers the unlock listener; without this call, handleDeviceUnlocked never runs and
     * temporary applications stay on the server.
     */
    public void initialize() {

        m_context.getDeviceManager().addDeviceStateListener(new DeviceStateListenerAdapter() {
            @Override
            public void deviceLockStatusChanged(DeviceModel device, DeviceLockState lockState) {
                // Only a change to unlocked triggers cleanup; lock events are ignored.
                if (!lockState.isLocked) {
                    handleDeviceUnlocked(device);
                }
            }
        });
    }

    public DeviceApplicationDeliveryManager getDeliveryManager() {
        return m_deliveryManager;
    }

    public void startLoadingApplications() {
        m_applicationLoader.startLoadingApplications(false);
    }

    /**
     * Forces a new fetch even after a completed load, subject to the loader's reload flag.
     */
    public void refreshApplications() {
        m_applicationLoader.startLoadingApplications(true);
    }

    public void waitUntilApplicationsLoaded() throws InterruptedException {
        m_applicationLoader.waitUntilApplicationsLoaded();
    }

    public boolean isApplicationsLoaded() {
        return m_applicationLoader.isApplicationsLoaded();
    }

    /**
     * Throws until the first load attempt has finished; after a failed load it returns an empty
     * result, because the cache was cleared.
     */
    public Collection<ApplicationDescriptor> getApplications() {
        if (!isApplicationsLoaded()) {
            throw new IllegalStateException("Applications are not loaded yet");
        }
        return CollectionUtils.copySyncronous(m_applications);
    }

    /**
     * Returns the new descriptor once the server has created it and its details have been fetched.
     * It returns null if the wait is interrupted, and it shows an error and throws
     * RuntimeException when the server returns a non-positive id.
     */
    public ApplicationDescriptor uploadApplication(String applicationName, ApplicationType type,
            Collection<File> applicationFiles, String applicationVersion, boolean signApp, boolean enableApp) {
        final AtomicReference<ApplicationDescriptor> newAppReference = new AtomicReference<ApplicationDescriptor>();
        try {
            final StringBuilder errorOut = new StringBuilder();
            final int applicationID =
                m_applicationManager.addApplication(applicationName, type, applicationFiles, applicationVersion, null,
                        signApp, enableApp, errorOut);

            // A non-positive id means the add failed; errorOut holds the reason, which is shown to
            // the user and then thrown.
            if (applicationID <= 0) {
                DialogUtils.showError("Unable to add a new application: . " + errorOut.toString(),
                        DeviceAccessContext.getDefaultContext().getMainFrame());
                throw new RuntimeException(errorOut.toString());
            }

            // loadApplication puts the descriptor into the cache before listeners are told about
            // it.
            final ApplicationDescriptor descriptor = loadApplication(applicationID);
            newAppReference.set(descriptor);
            fireApplicationAdded(descriptor);
        } catch (final InterruptedException e) {
            Log.error("Unable to wait for the application to be created", e);
        }
        return newAppReference.get();
    }

    /**
     * Does the same as uploadApplication, then records the result so it is removed when this
     * device is next unlocked.
     */
    public ApplicationDescriptor uploadTemporaryApplication(DeviceModel device, String applicationName,
            ApplicationType type, Collection<File> applicationFiles, String applicationVersion, boolean signApp,
            boolean enableApp) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        final ApplicationDescriptor newApplication =
            uploadApplication(applicationName, type, applicationFiles, applicationVersion, signApp, enableApp);

        if (newApplication != null) {
            // If we have successfully uploaded a new application, register it for later removal
            Collection<ApplicationDescriptor> appsToRemove = m_removeOnRelease.get(device);
            // Creates the per-device set on first use; the HashSet ignores a descriptor that is
            // already registered.
            if (appsToRemove == null) {
                appsToRemove = new HashSet<ApplicationDescriptor>();
                m_removeOnRelease.put(device, appsToRemove);
            }
            appsToRemove.add(newApplication);
            return newApplication;
        }

        // Application hasn't been added
        return null;
    }

    /**
     * The cache and listeners are updated before the server-side removal call is made.
     */
    public void removeApplication(final ApplicationDescriptor application) {
        if (application == null) {
            throw new IllegalArgumentException("No application specified");
        }

        synchronized (m_applications) {
            m_applications.remove(application);
            m_applicationFiles.remove(application.getApplicationID());
        }

        fireApplicationRemoved(application);

        m_applicationManager.removeApplication(application.getApplicationID());
    }

    /**
     * Returns the cached list itself under the lock; an unknown id gives an empty set.
     */
    public Collection<ApplicationFileDescriptor> getApplicationsFiles(ApplicationDescriptor application) {

        if (application == null) {
            throw new IllegalArgumentException("No application specified");
        }

        synchronized (m_applications) {
            final List<ApplicationFileDescriptor> result = m_applicationFiles.get(application.getApplicationID());
            return result != null ? result : Collections.<ApplicationFileDescriptor>emptySet();
        }
    }

    public void addApplicationListener(ApplicationListener listener) {
        m_listeners.addListener(listener);
    }

    public void removeApplicationListener(ApplicationListener listener) {
        m_listeners.removeListener(listener);
    }

    /**
     * Called from the loader's background task. It replaces the whole cache under the lock, then
     * gives listeners the result of CollectionUtils.copySyncronous rather than the field itself.
     */
    void handleApplicationsLoaded(Collection<ApplicationDescriptor> applications,
            Map<Integer, List<ApplicationFileDescriptor>> applicationFiles) {
        synchronized (m_applications) {
            m_applications.clear();
            m_applications.addAll(applications);

            m_applicationFiles.clear();
            m_applicationFiles.putAll(applicationFiles);
        }
        fireApplicationsLoaded(CollectionUtils.copySyncronous(m_applications));
    }

    /**
     * A failed load empties the cache, so later reads show nothing rather than the previous list.
     */
    void handleCantLoadApplications(BridgeErrorMessage errorMessage) {
        synchronized (m_applications) {
            m_applications.clear();
            m_applicationFiles.clear();
        }
        fireApplicationsCantBeLoaded(errorMessage);
    }

    /**
     * Fetches one application's descriptor and file list synchronously over the data network and
     * stores both in the cache under applicationID.
     */
    private ApplicationDescriptor loadApplication(int applicationID) {
        if (applicationID <= 0) {
            throw new IllegalArgumentException("No application specified");
        }

        final ApplicationInfoRequest applicationInfoRequest = new ApplicationInfoRequest();
        applicationInfoRequest.setApplicationID(applicationID);
        final ApplicationInfoResponse response =
            ApplicationInfoResponse.factory(applicationInfoRequest.sendSync(m_context.getDataAccess().getDataNetwork()));
        // A null response is rejected rather than cached.
        if (response == null) {
            throw new IllegalArgumentException("No application specified");
        }

        final ApplicationDescriptor appDescriptor = response.getApplicationDescriptor();
        // Arrays.asList wraps the returned file array as a fixed-size list.
        final List<ApplicationFileDescriptor> fileList = Arrays.asList(response.getApplicationFileDescriptor());

        synchronized (m_applications) {
            m_applications.add(appDescriptor);
            m_applicationFiles.put(applicationID, fileList);
        }
        return appDescriptor;
    }

    /**
     * The device's entry is removed first, so a later unlock does not repeat the removals. Each
     * application then goes through removeApplication, which updates the cache, notifies listeners
     * and calls the server.
     */
    private void handleDeviceUnlocked(DeviceModel device) {
        final Collection<ApplicationDescriptor> appsToRemove = m_removeOnRelease.remove(device);
        if (appsToRemove != null) {
            if (!appsToRemove.isEmpty()) {
                for (final ApplicationDescriptor descriptor : appsToRemove) {
                    removeApplication(descriptor);
                }
            }
        }
    }

    /**
     * Each fire helper wraps one ApplicationListener callback in a FireOp, which ListenerSupport
     * applies to the registered listeners.
     */
    private void fireApplicationRemoved(final ApplicationDescriptor application) {
        m_listeners.fire(new ListenerSupport.FireOp<ApplicationListener>() {
            @Override
            public void fire(ApplicationListener listener) {
                listener.applicationRemoved(application);
            }
        });
    }

    private void fireApplicationAdded(final ApplicationDescriptor application) {
        m_listeners.fire(new ListenerSupport.FireOp<ApplicationListener>() {
            @Override
            public void fire(ApplicationListener listener) {
                listener.applicationAdded(application);
            }
        });
    }

    private void fireApplicationsLoaded(final Collection<ApplicationDescriptor> applications) {
        m_listeners.fire(new ListenerSupport.FireOp<ApplicationListener>() {
            @Override
            public void fire(ApplicationListener listener) {
                listener.applicationsLoaded(applications);
            }
        });
    }

    private void fireApplicationsCantBeLoaded(final BridgeErrorMessage message) {
        m_listeners.fire(new ListenerSupport.FireOp<ApplicationListener>() {
            @Override
            public void fire(ApplicationListener listener) {
                listener.applicationsCantBeLoaded(message);
            }
        });
    }
}
