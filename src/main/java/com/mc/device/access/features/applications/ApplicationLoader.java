/*
 * Fetches applications and their file lists through the data access layer on a background task and
 * hands the result to ApplicationManager, which owns the cache. Atomic flags gate
 * startLoadingApplications, so the first-load branch fires at most once and a forced reload needs
 * the reloading flag to be free. A one-shot latch lets waitUntilApplicationsLoaded block until the
 * first load attempt ends, whether it succeeds or fails. loadDescriptor and loadFileList convert
 * network objects into descriptor objects.
 */
package com.mc.device.access.features.applications;

import com.mc.api.util.ApplicationDescriptorUtils;
import com.mc.common.Log;
import com.mc.common.device_bridge.BridgeException;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.netobjects.ApplicationFileDescriptor;
import com.mc.netobjects.ApplicationFileObject;
import com.mc.netobjects.ApplicationObject;
import com.mc.studio.DAStudioContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class ApplicationLoader {

    private final ApplicationManager m_applicationManager;
    private final DAStudioContext m_context;
    /**
     * Set in the task's finally block, so it becomes true after the first attempt even if that
     * attempt failed.
     */
    private final AtomicBoolean m_applicationsLoaded = new AtomicBoolean(false);
    /**
     * Switched to true by the first load and never reset, so the first test in
     * startLoadingApplications succeeds at most once.
     */
    private final AtomicBoolean m_applicationsLoading = new AtomicBoolean(false);
    /**
     * Set by a forced refresh and cleared when any load task finishes.
     */
    private final AtomicBoolean m_applicationsReloading = new AtomicBoolean(false);
    /**
     * Count of 1: the first task to finish releases all waiters, and later countdowns have no
     * effect.
     */
    private final CountDownLatch m_applicationsLoadedLatch = new CountDownLatch(1);

    ApplicationLoader(ApplicationManager appManager, DAStudioContext context) {
        m_applicationManager = appManager;
        m_context = context;
    }

    public void startLoadingApplications(boolean forceRefresh) {
        // Without force, nothing happens once any attempt has finished; for example,
        // startLoadingApplications(false) after a failed load does not retry.
        if (!forceRefresh && m_applicationsLoaded.get()) {
            return;
        }

        // The || short-circuits, so a forced call that wins the first-load flag does not also take
        // the reload flag.
        if (m_applicationsLoading.compareAndSet(false, true) || // Has never been loading before
                (forceRefresh && m_applicationsReloading.compareAndSet(false, true))) // Needs refreshing
        {
            m_context.getBackgroundTaskManager().executeTask("load applications",
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final ApplicationDescriptorUtils.ApplicationsDetails details =
                                    ApplicationDescriptorUtils.fetchApplications(m_context.getDataAccess());

                                // Runs on the background thread; the manager replaces its cache
                                // there.
                                m_applicationManager.handleApplicationsLoaded(details.getApplications(),
                                    details.getApplicationFiles());
                            } catch (final BridgeException e) {
                                Log.error("Unable to load applications", e);
                                // On failure the manager clears its cache and passes the bridge
                                // error on to listeners.
                                m_applicationManager.handleCantLoadApplications(e.getErrorMessage());
                            } finally {
                                m_applicationsReloading.set(false);
                                m_applicationsLoaded.set(true);
                                // Waiters are released even after a failed load, so they must
                                // check the manager's state rather than assume success.
                                m_applicationsLoadedLatch.countDown();
                            }
                        }
                    });
        }
    }

    /**
     * Returns only after some load task has finished; it blocks indefinitely if no load was ever
     * started.
     */
    public void waitUntilApplicationsLoaded() throws InterruptedException {
        m_applicationsLoadedLatch.await();
    }

    boolean isApplicationsLoaded() {
        return m_applicationsLoaded.get();
    }


    /**
     * Copies id, name, type, version and creation time; getTime is called directly on the creation
     * date, so that date must be present.
     */
    ApplicationDescriptor loadDescriptor(ApplicationObject application) {
        final ApplicationDescriptor appDescriptor = new ApplicationDescriptor();
        appDescriptor.setApplicationID(application.getID());
        appDescriptor.setApplicationName(application.getName());
        appDescriptor.setApplicationType(application.getType());
        appDescriptor.setCreatedAt(application.getCreatedAt().getTime());
        appDescriptor.setApplicationVersion(application.getVersion());
        return appDescriptor;
    }

    /**
     * Builds one descriptor per file object in array order, each tagged with the given application
     * id; an empty array gives an empty list.
     */
    List<ApplicationFileDescriptor> loadFileList(int applicationID, ApplicationFileObject[] applicationFiles) {
        final List<ApplicationFileDescriptor> fileList = new ArrayList<ApplicationFileDescriptor>();
        for (final ApplicationFileObject appFile : applicationFiles) {
            final ApplicationFileDescriptor fileDescriptor = new ApplicationFileDescriptor();
            fileDescriptor.setApplicationID(applicationID);
            fileDescriptor.setAppFileID(appFile.getID());
            fileDescriptor.setFileName(appFile.getName());
            fileDescriptor.setFileExtention(appFile.getExtention());
            fileDescriptor.setFileSize(appFile.getFileSize());
            fileList.add(fileDescriptor);
        }
        return fileList;
    }
}
