/*
 * Runs one recording session against a device. startRecording checks its inputs, turns off the
 * device's image reduction, initializes the event collector and registers it with the device's key
 * manager; stopRecording undoes these steps and restores the previous reduction setting. Events
 * from the collector come back through fireRecordingEvent and reach ScriptRecordingEventListener
 * instances, either on the given executor or, without one, on the calling thread. m_isRecording
 * lets each start and each stop run only once per session. The device field is set only by
 * startRecording, so the package-private accessors need a session to have been started.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceVideoQualityManager;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.image.InvalidSnapshotRetrievedException;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;

import java.awt.image.BufferedImage;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScriptRecordingOperation {
    private static final String Tag = "ScriptRecordingOperation";

    private final Executor m_notificationExecutor;
    private final ScriptRecordingDeviceEventImpl m_recordingInterface;
    private final ListenerSupport<ScriptRecordingEventListener> m_listeners;
    private final ScriptRecordingOptions m_scriptRecordingOptions;
    /**
     * compareAndSet on this flag lets exactly one of several racing start or stop calls proceed.
     */
    private final AtomicBoolean m_isRecording = new AtomicBoolean(false);

    /**
     * Set on start and left in place after stop, so the accessors keep returning the last device.
     */
    private DeviceModel m_device;
    /**
     * Image reduction setting saved at start so that stop can put it back.
     */
    private boolean m_imageReductionWasEnabled = false;

    public ScriptRecordingOperation() {
        // No executor, so listeners are notified synchronously on whichever thread fires.
        this(null);
    }

    public ScriptRecordingOperation(Executor notificationExecutor) {
        m_notificationExecutor = notificationExecutor;
        m_scriptRecordingOptions = new ScriptRecordingOptions();
        m_listeners = new ListenerSupport<ScriptRecordingEventListener>("script recording listeners");
        // Must come after the options are created, because the collector's constructor reads them
        // from this operation.
        m_recordingInterface = createRecordingInterface();
    }

    public void startRecording(DeviceModel device) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (m_recordingInterface == null) {
            throw new IllegalStateException("Script recording manager is not initialized");
        }
        if (!device.isLocked()) {
            throw new IllegalStateException(device + " is not acquired");
        }
        // The flag is set before any device setup, so a second start while recording fails instead
        // of registering the collector twice.
        if (!m_isRecording.compareAndSet(false, true)) {
            throw new IllegalStateException("Alreay recording");
        }

        m_device = device;
        DeviceVideoQualityManager qualityManager = m_device.getDeviceIF().getVideoQualityManager();
        m_imageReductionWasEnabled = qualityManager.isImageReductionEnabled();
        // Image reduction stays off for the whole session.
        qualityManager.setImageReductionEnabled(false);

        // Initialized before it is registered, so its buffers are clear and its timer is running
        // before the first device event arrives.
        m_recordingInterface.initialize();

        // Queued before registration, so with an in-order executor recordingStarted reaches
        // listeners ahead of any event.
        fire(new FireRecordingStartedOperation());
        m_device.getDeviceIF().getKeyManager().addRecordingInterface(m_recordingInterface);
        Log.debug2(Tag, "Starting recording script events...");
    }

    public void stopRecording() {
        // Only the call that flips the flag from true to false tears down; later or concurrent
        // calls do nothing.
        if (m_isRecording.compareAndSet(true, false)) {
            // Unregistering first stops new device events from reaching the collector while it
            // flushes.
            m_device.getDeviceIF().getKeyManager().removeRecordingInterface(m_recordingInterface);
            // The final flush fires buffered sequences before recordingStopped is queued. With an
            // in-order executor, such as the manager's single thread, listeners get them first.
            m_recordingInterface.uninitialize();
            fire(new FireRecordingStoppedOperation());
            DeviceVideoQualityManager qualityManager = m_device.getDeviceIF().getVideoQualityManager();
            qualityManager.setImageReductionEnabled(m_imageReductionWasEnabled);
            Log.debug2(Tag, "Stopped recording script events.");
        }
    }

    public void requestVerification() {
        if (!isRecording()) {
            throw new IllegalStateException("Recording is not in progress");
        }

        m_recordingInterface.requestVerification();
    }

    public boolean isRecording() {
        return m_isRecording.get();
    }

    public void addListener(ScriptRecordingEventListener listener) {
        m_listeners.addListener(listener);
    }

    public void removeListener(ScriptRecordingEventListener listener) {
        m_listeners.removeListener(listener);
    }

    public ScriptRecordingOptions getScriptRecordingOptions() {
        return m_scriptRecordingOptions;
    }

    void fireRecordingEvent(ScriptRecordingEventListener.RecordingEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("No event specified");
        }

        fire(new FireEventOperation(event));
    }

    DeviceModel getDevice() {
        return m_device;
    }

    /**
     * Read from the device's video stream; the collector stamps events with it.
     */
    int getCurrentFrameIndex() {
        return m_device.getDeviceIF().getVideoFrameID();
    }

    BufferedImage captureCurrentFrame() {
        try {
            return ImageSnapshotUtils.takeSnapshot(m_device, true, new StringBuffer(), false);
        } catch (InvalidSnapshotRetrievedException e) {
            Log.error("Unable to capture snapshot from " + m_device, e);
            // Logs the failure and returns null, so callers must be ready for a missing image.
            return null;
        }
    }

    /**
     * Key mode used for bracketed single-character keys as they are buffered.
     */
    String getCurrentKeyMode() {
        return m_device.getKeyMode();
    }

    private ScriptRecordingDeviceEventImpl createRecordingInterface() {
        return new ScriptRecordingDeviceEventImpl(this);
    }

    private void fire(final ListenerSupport.FireOp<ScriptRecordingEventListener> fireOp) {
        // With an executor, the listener callbacks run later on its thread and this method returns
        // at once.
        if (m_notificationExecutor != null) {
            m_notificationExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    m_listeners.fire(fireOp);
                }
            });
        } else {
            m_listeners.fire(fireOp);
        }
    }

    private static class FireEventOperation implements ListenerSupport.FireOp<ScriptRecordingEventListener> {
        private final ScriptRecordingEventListener.RecordingEvent m_event;

        FireEventOperation(ScriptRecordingEventListener.RecordingEvent event) {
            m_event = event;
        }

        @Override
        public void fire(ScriptRecordingEventListener listener) {
            Log.debug3("FireEventOperation", "Notifying script listener of " + m_event.getClass().getName());
            listener.recordingEventOccured(m_event);
        }
    }

    private static class FireRecordingStoppedOperation implements ListenerSupport.FireOp<ScriptRecordingEventListener> {
        @Override
        public void fire(ScriptRecordingEventListener listener) {
            Log.debug3("FireEventOperation", "Notifying script listener of recording begin stopped");
            listener.recordingStopped();
        }
    }

    private static class FireRecordingStartedOperation implements ListenerSupport.FireOp<ScriptRecordingEventListener> {
        @Override
        public void fire(ScriptRecordingEventListener listener) {
            Log.debug3("FireEventOperation", "Notifying script listener of recording started");
            listener.recordingStarted();
        }
    }
}
