/*
 * Tests QTPApiThread through a subclass that takes a test lock on a looked-up device and then
 * presses Select. In the first test the work finishes; the test checks the result and the key log,
 * and that the test lock is later dropped. In the second the work throws after locking; the test
 * checks that waitUntilComplete rethrows that same exception, that no result is set, and that the
 * lock is still dropped. The thread's constructor receives the studio's data access and ensemble
 * manager.
 */
package com.mc.device.access.qtp_recordplayback.ui.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.device.helper.KeyMode;
import com.mc.api.device.helper.KeysHelper;
import com.mc.api.device.helper.LockHelper;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * An API thread runs its work with the device API set up, and afterwards gives up the test and
 * monitor locks it took, whether the work succeeded or failed.
 */
class QTPApiThreadTest
{
	private static final String DEVICE = "VX8300 (BREW)";

	@Test
	void theWorkRunsWithTheApiAndItsTestLockIsReleasedAfterwards() throws Exception
	{
		final DeviceModel device = TestStudio.device(DEVICE);
		final DeviceIF deviceIF = deviceIF(device);
		// The key count taken before the run lets the sublist below hold only this run's keys.
		final int sent = deviceIF.getSentKeys().size();
		KeyThread thread = new KeyThread(device.getMCD(), null);
		thread.start();
		// Blocks until the work on the API thread has finished, so the result and the key log can
		// be read at once.
		thread.waitUntilComplete();

		assertEquals(Boolean.TRUE, thread.getResult());
		List<String> keys = deviceIF.getSentKeys();
		assertEquals(List.of("[Select]"), keys.subList(sent, keys.size()));
		// The lock is polled with waitFor rather than checked once.
		TestStudio.waitFor(() -> !deviceIF.getIsLockedTest());
	}

	@Test
	void aFailureIsRethrownToTheWaiterAndTheLockIsStillReleased() throws Exception
	{
		final DeviceModel device = TestStudio.device(DEVICE);
		IllegalStateException failure = new IllegalStateException("step failed");
		KeyThread thread = new KeyThread(device.getMCD(), failure);
		thread.start();

		// waitUntilComplete rethrows the very exception that doRun threw, not a wrapper, and
		// getException keeps it.
		assertSame(failure, assertThrows(IllegalStateException.class, thread::waitUntilComplete));
		assertSame(failure, thread.getException());
		assertNull(thread.getResult());
		// Shows that the failure came after the lock was taken, so the lock that is dropped below
		// is one the failing work held.
		assertTrue(thread.m_wasLocked);
		final DeviceIF deviceIF = deviceIF(device);
		TestStudio.waitFor(() -> !deviceIF.getIsLockedTest());
	}

	/** The cloud's interface of the device, which the API drives. */
	private static DeviceIF deviceIF(DeviceModel device) throws Exception
	{
		// The API context is set up on this thread before Device.get is called here.
		GlobalContext.initContext(TestStudio.context().getDataAccess(), TestStudio.context().getMainFrame().getEnsembleManager());
		return TestStudio.context().getMainFrame().getEnsembleManager().getDeviceInterface(Device.get(device.getMCD()).getDataObject());
	}

	/** Takes a test lock on the device and presses Select, or fails after locking. */
	private static class KeyThread extends QTPApiThread<Boolean>
	{
		private final int m_mcd;
		private final RuntimeException m_failure;
		/**
		 * Volatile because doRun writes it on the API thread and the test reads it on its own
		 * thread.
		 */
		volatile boolean m_wasLocked;

		KeyThread(int mcd, RuntimeException failure)
		{
			super("API keys", TestStudio.context().getDataAccess(), TestStudio.context().getMainFrame().getEnsembleManager());
			m_mcd = mcd;
			m_failure = failure;
		}

		@Override
		protected void doRun() throws Exception
		{
			Device device = Device.get(m_mcd);
			LockHelper lock = new LockHelper(LockHelper.LockType.TEST);
			lock.setWaitTime(5);
			// Records whether the lock was granted, before any chance of failing.
			m_wasLocked = device.lock(lock).isLocked();
			if (m_failure != null)
			{
				// Thrown after locking, so the lock has to be released by the thread itself, since
				// the work never gives it up.
				throw m_failure;
			}
			KeysHelper keys = new KeysHelper();
			keys.setHoldTime(10);
			keys.setWaitForCompletion(true);
			device.sendKeys("[Select]", KeyMode.fromString("Numeric"), keys);
			// The result is set only after the keys are sent with waitForCompletion, so TRUE means
			// the press has finished.
			m_result.set(Boolean.TRUE);
		}
	}
}
