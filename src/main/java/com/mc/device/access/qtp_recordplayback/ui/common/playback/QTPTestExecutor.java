/*
 * Runs each QTP command on a single named worker thread, waits for it to end, and lets the UI stop
 * that run. The executor service is static, so every instance shares it. stopExecutor shuts it
 * down with shutdownNow and clears it, and the next executeTest builds a fresh one. executeTest
 * turns any failure of the task into an ERROR_OCCURRED result. After a stop, it replaces the
 * result with STOPPED_BY_USER and fires the run-stopped event.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.playback;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTP_RETURN_CODE;
import com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository.QTPTimeIntervalTaskHelper;
import com.mc.ui.framework.controllers.QTPStopRun;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class QTPTestExecutor implements QTPStopRun {
    private static ExecutorService singleThreadedExecutor;

    /**
     * Set by stopExecutor and cleared at the start of every executeTest, so stopCurrentRunItem
     * ignores repeated stop requests until the next run.
     */
    protected boolean m_stopCalled;
    protected static QTPTimeIntervalTaskHelper m_delayTimeAfterTestIsDone;

    public void stopCurrentRunItem() {
        if (!m_stopCalled) {
            stopExecutor();
        }
    }

    public QTPTestExecutor() {
    }

    public QTPExecutionResult executeTest(final Callable executeThis) {
        m_stopCalled = false;
        ExecutorService executor = singleThreadedExecutor;
        if (executor == null) {
            executor = createExecutorService();
            singleThreadedExecutor = executor;
        }
        QTPExecutionResult executionResult = null;
        try {
            final Future<QTPExecutionResult> future = executor.submit(executeThis);
            // Blocks the calling thread until the task ends; an exception thrown by the task
            // arrives here wrapped by the future.
            executionResult = future.get();
        } catch (final Exception e) {
            Log.error(e);
            if (executionResult == null) {
                executionResult = new QTPExecutionResult();
            }
            executionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED, e);
        }

        // A stop overrides whatever the task returned, even a success, with STOPPED_BY_USER and
        // that code's message.
        if (m_stopCalled) {
            if (executionResult == null) {
                executionResult = new QTPExecutionResult();
            }
            executionResult.setResult(QTP_RETURN_CODE.STOPPED_BY_USER);
            fireRunStopped();

        }
        return executionResult;
    }

    protected void fireRunStopped() {
        // Passes fixed coordinates to endRun, which queues the run-stopped event on the Swing
        // thread.
        QTPTestCaseInterpreter.endRun(0, 0, 1200, 1900);
    }

    public void stopExecutor() {
        m_stopCalled = true;
        Log.error(QTPTestExecutor.class, "Interrupt caused by QTP command stopped by user.");

        final ExecutorService executor = singleThreadedExecutor;
        if (executor != null) {
            executor.shutdownNow();
        }
        // Cleared so the next executeTest creates a new executor instead of submitting to the one
        // that was shut down.
        singleThreadedExecutor = null;
    }

    protected ExecutorService createExecutorService() {
        // A single thread runs the commands one at a time, in the order they were submitted, under
        // a fixed thread name.
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(final Runnable r) {
                return new Thread(r, "qtp execution service");
            }
        });
    }
}
