/*
 * Keeps one ScriptRecordingOperation per script path, created on first request, and one worker
 * thread that all of them share for delivering listener notifications. Around each task the
 * executor tells progress listeners that it is busy and then idle, so a UI can show when
 * notifications are being processed. clearRecording forgets the operation for a path and stops it
 * if it is still recording.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder;

import com.mc.common.util.ListenerSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScriptRecordingManager {
    /**
     * Every read and write happens while synchronized on this map.
     */
    private final Map<String, ScriptRecordingOperation> m_activeRecordings = new HashMap<String, ScriptRecordingOperation>(); // scriptPath -> recording
    private final ExecutorService m_executor;

    private final ListenerSupport<RecordingProgressListener> m_listeners =
            new ListenerSupport<RecordingProgressListener>("recording listeners");

    public ScriptRecordingManager() {
        m_executor = createEventProcessor();
    }

    /**
     * The lookup and the insert run under one lock, so concurrent callers for the same path get
     * the same operation. The result is never null.
     */
    public ScriptRecordingOperation retrieveRecordingOperation(String scriptPath) {
        if (scriptPath == null) {
            throw new IllegalArgumentException("No script path specified");
        }

        ScriptRecordingOperation result;
        synchronized (m_activeRecordings) {
            result = m_activeRecordings.get(scriptPath);
            if (result == null) {
                result = new ScriptRecordingOperation(m_executor);
                m_activeRecordings.put(scriptPath, result);
            }
        }
        return result;
    }

    /**
     * The argument must be the same key string that was given to retrieveRecordingOperation.
     */
    public void clearRecording(String scriptClasspath) {
        if (scriptClasspath == null) {
            throw new IllegalArgumentException("No script classpath specified");
        }

        ScriptRecordingOperation removedOperation;
        synchronized (m_activeRecordings) {
            removedOperation = m_activeRecordings.remove(scriptClasspath);
        }

        // Stopping happens outside the lock, so listener callbacks triggered by the stop do not
        // hold up other lookups.
        if (removedOperation != null && removedOperation.isRecording()) {
            removedOperation.stopRecording();
        }
    }

    public void addListener(RecordingProgressListener recordingListener) {
        m_listeners.addListener(recordingListener);
    }

    public void removeListener(RecordingProgressListener recordingListener) {
        m_listeners.removeListener(recordingListener);
    }

    /**
     * Queues work on the same single thread that delivers notifications, behind anything already
     * waiting.
     */
    void execute(Runnable operation) {
        m_executor.execute(operation);
    }

    private ExecutorService createEventProcessor() {
        ThreadFactory threadFactory = new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new Thread(r, "ScriptRecordingProcessor");
            }
        };
        return new RecoringExecutorService(threadFactory);
    }

    private class RecoringExecutorService extends ThreadPoolExecutor {

        public RecoringExecutorService(ThreadFactory threadFactory) {
            // One core thread, one maximum thread and an unbounded queue, so tasks run one at a
            // time in submission order and are never rejected for lack of space. Listeners
            // therefore get events in the order they were fired.
            super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            // Runs on the worker thread just before each task, so listeners see one busy=true call
            // per task.
            super.beforeExecute(t, r);

            m_listeners.fire(new ListenerSupport.FireOp<RecordingProgressListener>() {
                @Override
                public void fire(RecordingProgressListener listener) {
                    listener.recordingOperationUpdated(true);
                }
            });
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // The pool calls this even when the task threw, so busy=false follows every busy=true.
            super.afterExecute(r, t);

            m_listeners.fire(new ListenerSupport.FireOp<RecordingProgressListener>() {
                @Override
                public void fire(RecordingProgressListener listener) {
                    listener.recordingOperationUpdated(false);
                }
            });
        }

    }

    public interface RecordingProgressListener {
        void recordingOperationUpdated(boolean busy);
    }
}
