/*
 * Runs a device's cleanup scripts one at a time, in the order they are requested. runCleanupScript
 * queues a script and, if it claims the empty active slot, starts a background task. That task
 * polls the queue, sends each script to the device and blocks on a one-shot latch. The latch is
 * released by a listener this queue registers on its CleanupScriptSupport when a COMPLETED, FAILED
 * or STOPPED status arrives for the active script. The queue, the active slot and the latch are
 * shared between callers, the worker task and that listener.
 */
package com.mc.device.access.features.cleanup;

import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.cleanup.CleanupScriptSupport.CleanupScriptStatus;
import com.mc.device.access.features.cleanup.utils.CleanupScriptListenerAdaptor;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.CleanupScriptObject;
import com.mc.netobjects.RequestRunCleanupScriptset;
import com.mc.netobjects.RequestStopCleanupScriptset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;

public class CleanupScriptQueue {
    private final DeviceModel m_device;
    private final CleanupScriptSupport m_cleanupSupport;
    private final DeviceAccessContext m_context;

    private final Queue<CleanupScriptObject> m_scriptQueue = new LinkedList<CleanupScriptObject>();

    /**
     * Script the worker is running, or null when no worker task exists; compareAndSet from null
     * decides which caller starts the worker.
     */
    private final AtomicReference<CleanupScriptObject> m_activeScript = new AtomicReference<CleanupScriptObject>(null);
    /**
     * Replaced for each script by the worker and counted down by status updates; volatile so the
     * listener thread sees the current instance.
     */
    private volatile CountDownLatch m_activeScriptLatch = null;

    CleanupScriptQueue(CleanupScriptSupport cleanupSupport, DeviceAccessContext context) {
        m_cleanupSupport = cleanupSupport;
        m_context = context;
        m_device = cleanupSupport.getDevice();

        m_cleanupSupport.addListener(new CleanupScriptListenerAdaptor() {
            @Override
            public void scriptStatusUpdated(final CleanupScriptObject script, final CleanupScriptSupport.CleanupScriptStatus status) {
                if (script != null) {
                    handleScriptStatusUpdated(script, status);
                }
            }
        });
    }

    /**
     * Empties the queue, so the worker finds no next script, and fails the active script and every
     * queued one. The active script's FAILED event also reaches this queue's own listener, which
     * releases the waiting worker.
     */
    public void clear() {
        CleanupScriptObject lastActiveScript = m_activeScript.get();

        // Queued scripts are copied out under the lock and their events fired afterwards, so
        // listeners run without holding the queue lock.
        Collection<CleanupScriptObject> oldQueue = new ArrayList<CleanupScriptObject>();
        synchronized (m_scriptQueue) {
            oldQueue.addAll(m_scriptQueue);
            m_scriptQueue.clear();
        }

        if (lastActiveScript != null) {
            m_cleanupSupport.fireCleanupScriptState(lastActiveScript, CleanupScriptStatus.FAILED);
        }
        for (CleanupScriptObject cleanupScriptObject : oldQueue) {
            m_cleanupSupport.fireCleanupScriptState(cleanupScriptObject, CleanupScriptStatus.FAILED);
        }
    }

    /**
     * The script is marked PENDING before it is queued; a worker starts only if the active slot
     * was empty, otherwise the running worker picks the script up.
     */
    void runCleanupScript(CleanupScriptObject cleanupScript) {
        if (cleanupScript == null) {
            throw new IllegalArgumentException("No cleanup script specified");
        }
        m_cleanupSupport.fireCleanupScriptState(cleanupScript, CleanupScriptStatus.PENDING);
        CollectionUtils.addSyncronous(m_scriptQueue, cleanupScript);
        if (m_activeScript.compareAndSet(null, cleanupScript)) {
            m_context.getBackgroundTaskManager().executeTask("cleanup script queue", new CleanupScriptQueueTask());
        }
    }

    void stopCleanupScript(CleanupScriptObject cleanupScript) {
        if (cleanupScript == null) {
            throw new IllegalArgumentException("No cleanup script specified");
        }
        boolean scriptWasInQueue;
        synchronized (m_scriptQueue) {
            scriptWasInQueue = m_scriptQueue.remove(cleanupScript);
        }
        // A script not in the queue is taken to be running on the device, so a stop request
        // carrying a copy is sent and STOPPED comes back later as a device status. A queued script
        // is simply dropped and STOPPED is fired at once.
        if (!scriptWasInQueue) {
            RequestStopCleanupScriptset stopScript = new RequestStopCleanupScriptset();
            stopScript.setCleanupScriptObject(cloneCleanupscriptObject(cleanupScript));
            stopScript.send(m_device.getDeviceIF());
        } else {
            m_cleanupSupport.fireCleanupScriptState(cleanupScript, CleanupScriptStatus.STOPPED);
        }
    }

    /**
     * Matches by scriptset ID, project ID and script path, not identity, because status updates
     * carry objects built from device messages. Example: an update with the active script's
     * scriptset ID, project ID and path matches even though it is a different object.
     */
    private boolean isActiveScript(CleanupScriptObject script) {
        CleanupScriptObject activeScript = m_activeScript.get();
        return (activeScript != null && activeScript.getScriptsetID() == script.getScriptsetID() && activeScript.getProjectID() == script.getProjectID() && StringUtils.equals(activeScript.getScriptPath(),
                                                                                                                                                                             script.getScriptPath()));
    }

    private void handleScriptStatusUpdated(CleanupScriptObject script, CleanupScriptStatus status) {
        if (isActiveScript(script)) {
            if (status == CleanupScriptStatus.COMPLETED || status == CleanupScriptStatus.FAILED || status == CleanupScriptStatus.STOPPED) {
                CountDownLatch latch = m_activeScriptLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        } else {
            Log.debug1("CleanupScriptQueue",
                              String.format("Status update for not active script %s - %s", script.getScriptName(), status));
        }
    }

    private class CleanupScriptQueueTask implements Runnable {
        @Override
        public void run() {
            CleanupScriptObject nextScript = CollectionUtils.pollSyncronous(m_scriptQueue);
            while (nextScript != null) {
                // The active slot and a fresh latch are set before the request goes out, so an
                // immediate status reply is matched and finds a latch to release.
                m_activeScript.set(nextScript);
                m_activeScriptLatch = new CountDownLatch(1);
                RequestRunCleanupScriptset request = new RequestRunCleanupScriptset();
                request.setCleanupScriptObject(cloneCleanupscriptObject(nextScript));
                m_cleanupSupport.fireCleanupScriptState(nextScript, CleanupScriptStatus.RUNNING);
                request.send(m_device.getDeviceIF());
                // Blocks the background thread until a terminal status; if interrupted, the wait
                // ends and the next script starts anyway.
                waitActiveScriptCompletes();
                nextScript = CollectionUtils.pollSyncronous(m_scriptQueue);
            }
            m_activeScriptLatch = null;
            m_activeScript.set(null);
            // A script enqueued while the slot was still taken would otherwise wait forever.
            CleanupScriptObject lateScript;
            synchronized (m_scriptQueue) {
                lateScript = m_scriptQueue.peek();
            }
            if (lateScript != null && m_activeScript.compareAndSet(null, lateScript)) {
                m_context.getBackgroundTaskManager().executeTask("cleanup script queue", new CleanupScriptQueueTask());
            }
        }
    }

    /**
     * Requests get a copy filled by fromCleanupScriptObject, so the object sent is not the one
     * held in the queue or active slot.
     */
    private CleanupScriptObject cloneCleanupscriptObject(CleanupScriptObject object) {
        CleanupScriptObject clonedObject = new CleanupScriptObject();
        clonedObject.fromCleanupScriptObject(object);
        return clonedObject;
    }

    private void waitActiveScriptCompletes() {
        try {
            m_activeScriptLatch.await();
        } catch (InterruptedException e) {
            Log.error("Unable to wait until cleanup script is complete", e);
        }
    }
}
