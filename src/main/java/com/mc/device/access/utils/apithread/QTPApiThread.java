/*
 * Runs one API task on its own thread. run sets up the global API context with the given data
 * access and ensemble manager, calls the subclass's doRun, and then always tears the context down:
 * it unlocks test and monitor locks on every device and flushes the context. Subclasses store
 * their result in m_result, and failures are kept in m_exception. Callers start the thread and
 * then call waitUntilComplete, which blocks on a one-shot latch and rethrows any stored exception,
 * before reading getResult.
 */
package com.mc.device.access.utils.apithread;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.device.helper.LockHelper;
import com.mc.api.device.helper.UnlockHelper;
import com.mc.common.Log;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A thread what initiates the QTP api for thread.
 * The idea is to run this in a single instance of QTP API main object (GlobalContext) for each thread to make sure 
 * there will be no synchronization problems.
 */
public abstract class QTPApiThread<ReturnType> extends Thread{
	
	private final DataAccess m_dataAccess;
	private final EnsembleManager m_ensembleManager;
	protected final AtomicReference<ReturnType> m_result = new AtomicReference<ReturnType>(null);
	protected final AtomicReference<Exception> m_exception = new AtomicReference<Exception>(null);
	/**
	 * Count of one, released only in run's innermost finally, after cleanup has been attempted.
	 */
	private final CountDownLatch m_runLatch = new CountDownLatch(1);

	
	public QTPApiThread(String threadName,DataAccess dataAccess, EnsembleManager ensembleManager) {
		super(threadName);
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
		} catch (Throwable ex) {
			Log.error("Caught API exception",ex);
			if (ex instanceof Exception) {
				m_exception.set((Exception) ex);
			} else {
				m_exception.set(new Exception(ex));
			}
		} finally {
			// The nested finally releases waiters even when uninitializeApi itself throws.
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
		} catch (InterruptedException ex) {
			m_exception.set(ex);
			this.interrupt();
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
		UnlockHelper unlockHelper = new UnlockHelper();
		unlockHelper.addLockType(LockHelper.LockType.TEST);
		unlockHelper.addLockType(LockHelper.LockType.MONITOR);
		// Devices are unlocked but stay connected to the ensemble.
		unlockHelper.setDisconnectFromEnsemble(false);
		for (Device device : Device.getAll()) {
			device.unlock(unlockHelper);
		}
		GlobalContext.getGlobalContext().flush();
	}
}
