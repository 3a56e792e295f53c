/*
 * Runs subclass work on its own thread inside a GlobalContext set up from the given DataAccess and
 * EnsembleManager, and hands the outcome back to another thread. run initializes the context,
 * calls doRun and records any failure in m_exception. It then tears down in every case and
 * releases m_runLatch. A caller starts the thread, then calls waitUntilComplete, which blocks on
 * the latch and rethrows the recorded exception; getResult returns whatever doRun stored in
 * m_result, or null.
 */
package com.mc.device.access.qtp_recordplayback.ui.common;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.device.helper.LockHelper;
import com.mc.api.device.helper.UnlockHelper;
import com.mc.common.Log;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public abstract class QTPApiThread<ReturnType> extends Thread {

    /** Data access */
    private final DataAccess m_dataAccess;

    /** Ensemble manager */
    private final EnsembleManager m_ensembleManager;

    /** Result of running */
    protected final AtomicReference<ReturnType> m_result = new AtomicReference<ReturnType>(null);

    /** exception caught */
    protected final AtomicReference<Exception> m_exception = new AtomicReference<Exception>(null);

    /** Released once the run has completed */
    private final CountDownLatch m_runLatch = new CountDownLatch(1);

    public QTPApiThread(String threadName, DataAccess dataAccess, EnsembleManager ensembleManager) {
        super(threadName);

        // Both dependencies are checked at construction, before the thread can start, because
        // initializeApi passes them to GlobalContext.initContext.
        if (dataAccess == null) {
            throw new IllegalArgumentException("No data access specified");
        }
        if (ensembleManager == null) {
            throw new IllegalArgumentException("No ensemble manager specified");
        }
        m_dataAccess = dataAccess;
        m_ensembleManager = ensembleManager;
    }

    @Override
    public void run() {
        try {
            initializeApi();
            doRun();
        } catch (Throwable exc) {
            Log.error("Caught API exception", exc);
            // Errors and other non-Exception throwables are wrapped so that m_exception, and thus
            // waitUntilComplete, can report them.
            if (exc instanceof Exception) {
                m_exception.set((Exception) exc);
            } else {
                m_exception.set(new Exception(exc));
            }
        } finally {
            try {
                uninitializeApi();
            } finally {
                m_runLatch.countDown();
            }
        }
    }

    public ReturnType getResult() {
        return m_result.get();
    }

    public Exception getException() {
        return m_exception.get();
    }

    public void waitUntilComplete() throws Exception {
        try {
            m_runLatch.await();
        } catch (InterruptedException exc) {
            // An interrupted wait records the InterruptedException, replacing any earlier one,
            // interrupts this worker thread, and is then thrown below.
            m_exception.set(exc);
            interrupt();
        }

        if (m_exception.get() != null) {
            throw m_exception.get();
        }
    }

    protected abstract void doRun() throws Exception;

    protected void initializeApi() {
        GlobalContext.initContext(m_dataAccess, m_ensembleManager);
    }

    protected void uninitializeApi() {
        // Releases TEST and MONITOR locks on every device while keeping the ensemble connection,
        // then flushes the global context.
        UnlockHelper unlock = new UnlockHelper();
        unlock.addLockType(LockHelper.LockType.TEST);
        unlock.addLockType(LockHelper.LockType.MONITOR);
        unlock.setDisconnectFromEnsemble(false);

        for (Device device : Device.getAll()) {
            device.unlock(unlock);
        }

        GlobalContext.getGlobalContext().flush();
    }

}
