/*
 * Tracks the cleanup scripts available for one device, loads that list in the background and turns
 * device status messages into per-script events for registered listeners. Running and stopping are
 * delegated to a CleanupScriptQueue built in the constructor, which listens to the same events to
 * learn when each script ends. initialize must be called to hook up the device's message and
 * connection listeners; without it no finished statuses are reported and a disconnect does not
 * clear the queue. Two atomic flags coordinate loading: one marks a fetch in progress, the other
 * that the current list is valid.
 */
package com.mc.device.access.features.cleanup;

import com.google.common.collect.ImmutableList;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.CleanupScriptObject;
import com.mc.netobjects.RequestAvailableCleanupScripts;
import com.mc.netobjects.ResponseAvailableCleanupScripts;
import com.mc.netobjects.ResponseCleanupScriptsetStatus;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CleanupScriptSupport {
    private final DeviceAccessContext m_context;
    private final DeviceModel m_device;

    private final CleanupScriptQueue m_cleanupScriptQueue;

    /**
     * Receives status and loading events; the queue adds its own listener here from its
     * constructor.
     */
    private final ListenerSupport<CleanupScriptListener> m_listeners = new ListenerSupport<CleanupScriptListener>(
            "cleanup scripts");
    /**
     * Last loaded script list, immutable and replaced whole; read and written under this object's
     * lock.
     */
    private ImmutableList<CleanupScriptObject> m_cleanupScripts = ImmutableList.of();
    /**
     * True while a fetch task is queued or running; cleared in that task's finally block.
     */
    private AtomicBoolean m_cleanupScriptsLoading = new AtomicBoolean(false);
    /**
     * True once a fetch has stored a list; cleared by reload and by a failed fetch.
     */
    private AtomicBoolean m_cleanupScriptsLoaded = new AtomicBoolean(false);

    public CleanupScriptSupport(DeviceModel device, DeviceAccessContext context) {
        m_context = context;
        m_device = device;
        // The queue constructor calls getDevice and addListener on this object at once, so
        // m_device and the listener set must already be in place.
        m_cleanupScriptQueue = new CleanupScriptQueue(this, m_context);
    }

    public void initialize() {
        // Each message delivered here is offered to the status factory; messages for which it
        // returns null are ignored.
        m_device.getDeviceIF().addMessageListener(new INetMessageEvent() {
            public void netMessageCompleteEvent(NetSession netSession, NetMessage newMessage) {
                ResponseCleanupScriptsetStatus responseCleanupScriptsetStatus = ResponseCleanupScriptsetStatus.factory(
                        newMessage);
                if (responseCleanupScriptsetStatus != null) {
                    handleCleanupScriptStatus(responseCleanupScriptsetStatus);
                }
            }
        });
        m_device.addDeviceEventListener(new DeviceModelEventListenerAdapter() {
                                            @Override

                                            public void deviceConnectionUpdated(DeviceModelManager.DeviceConnectionState newConnectionState) {
                                                // Only DISCONNECTED is acted on: it fails the active
                                                // and queued scripts, which releases the worker
                                                // waiting on the active one.
                                                if (newConnectionState == DeviceModelManager.DeviceConnectionState.DISCONNECTED) {
                                                    handleEnsembleDisconnected();
                                                }
                                            }
                                        });
    }

    /**
     * Copies the array into an immutable list and marks the list loaded; the lock keeps the write
     * in step with getCleanupScripts.
     */
    protected synchronized void setScripts(CleanupScriptObject... scripts) {
        m_cleanupScripts = ImmutableList.copyOf(scripts);
        m_cleanupScriptsLoaded.set(true);
    }

    public boolean isCleanupScriptsLoaded() {
        return m_cleanupScriptsLoaded.get();
    }

    /**
     * Clearing the loaded flag first forces a real fetch, since loadCleanupScripts returns at once
     * on a loaded list; ignored while a fetch is still running.
     */
    public void reloadCleanupScripts() {
        if (!m_cleanupScriptsLoading.get()) {
            m_cleanupScriptsLoaded.set(false);
            loadCleanupScripts();
        } else {
            Log.info("CleanupScripts still loading");
        }
    }

    public void loadCleanupScripts() {
        // compareAndSet lets only one caller start a fetch; a winner that finds the list already
        // loaded releases the flag and does nothing.
        if (m_cleanupScriptsLoading.compareAndSet(false, true)) {
            if (m_cleanupScriptsLoaded.get()) {
                m_cleanupScriptsLoading.set(false);
                return;
            }
            m_context.getBackgroundTaskManager()
                    .executeTask("load cleanup scripts", new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fireCleanupScriptsBeingLoaded();
                                // The request asks for this device's available scripts, with the
                                // admin flag set from whether the current user has the super-user
                                // role.
                                boolean isAdmin = StaticCustomerModel.isRoleMCSuperUser();
                                DeviceIF deviceIF = m_device.getDeviceIF();
                                RequestAvailableCleanupScripts request = new RequestAvailableCleanupScripts();
                                request.setDeviceID(deviceIF.getDeviceID());
                                request.setIsAvailableTest(true);
                                request.setIsAdmin(isAdmin);
                                // Each failure below throws, so the catch block reports it to
                                // listeners as not loaded, with the exception message as the error
                                // code.
                                if (!deviceIF.connectToEnsemble(true)) {
                                    throw new RuntimeException(String.format("Unable to connect to  ensemble service for '%s' (%d)",
                                                                             m_device.getDeviceName(),
                                                                             m_device.getMCD()));
                                }
                                // Waits synchronously for the reply; a null message is handled as
                                // a failure.
                                NetMessage message = request.sendSync(deviceIF, 300);
                                if (message == null) {
                                    throw new RuntimeException(String.format("Responce message is null for '%s' (%d)",
                                                                             m_device.getDeviceName(),
                                                                             m_device.getMCD()));
                                } else {
                                    ResponseAvailableCleanupScripts response = ResponseAvailableCleanupScripts.factory(
                                            message);
                                    if (response == null) {
                                        throw new RuntimeException(String.format("Responce message deliver null object for '%s' (%d)",
                                                                                 m_device.getDeviceName(),
                                                                                 m_device.getMCD()));
                                    } else {
                                        final CleanupScriptObject[] scripts = response.getCleanupScriptObject();
                                        List<CleanupScriptObject> result = Arrays.asList(scripts);
                                        Log.debug1("CleanupScriptSupport",
                                                          String.format("Responce message deliver %s scripts for '%s' (%d)",
                                                                               result,
                                                                               m_device.getDeviceName(),
                                                                               m_device.getMCD()));
                                        // The list is stored before listeners hear it is loaded,
                                        // so a listener calling getCleanupScripts sees the new
                                        // scripts.
                                        setScripts(scripts);
                                        fireCleanupScriptsLoaded();
                                    }
                                }

                            } catch (Exception e) {
                                Log.error(e);
                                fireCleanupScriptsNotLoaded(e.getMessage());
                                // Clearing the loaded flag makes the next loadCleanupScripts call
                                // fetch again.
                                m_cleanupScriptsLoaded.set(false);
                            } finally {
                                // Released on every outcome, so a failed fetch never blocks later
                                // loads.
                                m_cleanupScriptsLoading.set(false);
                            }
                        }
                    });
        }
    }

    public void runCleanupScript(CleanupScriptObject cleanupScript) {
        m_cleanupScriptQueue.runCleanupScript(cleanupScript);
    }

    public void stopCleanupScript(CleanupScriptObject cleanupScript) {
        m_cleanupScriptQueue.stopCleanupScript(cleanupScript);
    }

    /**
     * Returns the immutable list itself, so callers cannot change it; it is empty until the first
     * successful load.
     */
    public synchronized Collection<CleanupScriptObject> getCleanupScripts() {
        return m_cleanupScripts;
    }

    public void addListener(CleanupScriptListener listener) {
        m_listeners.addListener(listener);
    }

    public void removeListener(CleanupScriptListener listener) {
        m_listeners.removeListener(listener);
    }

    /**
     * Only finished statuses produce events. The checks run in order, so success wins over
     * stopped-by-force, and any other finished status counts as FAILED. Unfinished status messages
     * are dropped.
     */
    protected void handleCleanupScriptStatus(ResponseCleanupScriptsetStatus responseCleanupScriptsetStatus) {
        CleanupScriptObject script = responseCleanupScriptsetStatus.getCleanupScriptObject();
        if (responseCleanupScriptsetStatus.getIsFinished()) {
            if (responseCleanupScriptsetStatus.getIsSuccess()) {
                Log.debug1("CleanupScripts", script.getScriptName() + " completed successfully");
                fireCleanupScriptState(script, CleanupScriptStatus.COMPLETED);
            } else if (responseCleanupScriptsetStatus.getIsStoppedByForce()) {
                Log.debug1("CleanupScripts", script.getScriptName() + " stopped by the user ");
                fireCleanupScriptState(script, CleanupScriptStatus.STOPPED);
            } else {
                Log.debug1("CleanupScripts", script.getScriptName() + " failed");
                fireCleanupScriptState(script, CleanupScriptStatus.FAILED);
            }
        }
    }

    DeviceModel getDevice() {
        return m_device;
    }

    /**
     * PENDING is fired when a script is queued and RUNNING when it is sent; COMPLETED, STOPPED and
     * FAILED are the terminal states that release the queue's worker.
     */
    public enum CleanupScriptStatus {
        IDLE,
        RUNNING,
        PENDING,
        COMPLETED,
        STOPPED,
        FAILED
    }

    /**
     * Package-private so the queue can report PENDING, RUNNING, STOPPED and FAILED through the
     * same listeners that device statuses reach.
     */
    void fireCleanupScriptState(final CleanupScriptObject cleanupScript, final CleanupScriptStatus status) {
        m_listeners.fire(new ListenerSupport.FireOp<CleanupScriptListener>() {
            @Override
            public void fire(CleanupScriptListener listener) {
                listener.scriptStatusUpdated(cleanupScript, status);
            }
        });
    }

    void fireCleanupScriptsLoaded() {
        m_listeners.fire(new ListenerSupport.FireOp<CleanupScriptListener>() {
            @Override
            public void fire(CleanupScriptListener listener) {
                listener.cleanupScriptsLoaded();
            }
        });
    }

    private void handleEnsembleDisconnected() {
        m_cleanupScriptQueue.clear();
    }

    private void fireCleanupScriptsNotLoaded(final String errorCode) {
        m_listeners.fire(new ListenerSupport.FireOp<CleanupScriptListener>() {
            @Override
            public void fire(CleanupScriptListener listener) {
                listener.cleanupScriptsNotLoaded(errorCode);
            }
        });
    }

    private void fireCleanupScriptsBeingLoaded() {
        m_listeners.fire(new ListenerSupport.FireOp<CleanupScriptListener>() {
            @Override
            public void fire(CleanupScriptListener listener) {
                listener.cleanupScriptsBeingLoading();
            }
        });
    }
}
