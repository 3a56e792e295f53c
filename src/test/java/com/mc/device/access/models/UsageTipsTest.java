/*
 * Checks that two retrieveUsageTips calls on one DeviceDataSupport, made while the first call's
 * load is still running, both return the tips. Reflection reads the dispatcher's handler for
 * DeviceUsageTipsRequest from m_handlers and wraps it. The wrapper releases the "asked" latch and
 * holds its answer until the "answering" latch opens. The second caller starts only after the
 * first request reaches the cloud and is let through once it blocks or ends. finally opens the
 * latch again, restores the original handler and releases the device.
 */
package com.mc.device.access.models;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.net.NetMessage;
import com.mc.net.cloud.CloudDispatcher;
import com.mc.net.cloud.StandInCloud;
import com.mc.netobjects.DeviceDataUpdate;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * A device's usage tips are loaded once; a console that asks while another's load runs gets the
 * loaded tips too.
 */
class UsageTipsTest
{
	private static final String s_TIP = "Unlock the screen with a swipe up";

	@Test
	void aSecondCallerDuringTheLoadGetsTheLoadedTips() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final DeviceDataSupport tips = new DeviceDataSupport(device, TestStudio.context());
		// Marks the device as having usage tips before any retrieval.
		DeviceDataUpdate update = new DeviceDataUpdate();
		update.setHasUsageTips(true);
		tips.handleDeviceDataUpdate(update);

		// the cloud holds its answer to the first request until the second caller has asked
		final CloudDispatcher dispatcher = StandInCloud.getInstance().getDispatcher();
		// The original handler is read from the private m_handlers map so the wrapper can delegate
		// to it and finally can restore it.
		Field handlers = CloudDispatcher.class.getDeclaredField("m_handlers");
		handlers.setAccessible(true);
		@SuppressWarnings("unchecked")
		final CloudDispatcher.Handler answer = ((Map<String, CloudDispatcher.Handler>) handlers.get(dispatcher)).get("DeviceUsageTipsRequest");
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch answering = new CountDownLatch(1);
		dispatcher.register("DeviceUsageTipsRequest", (session, request) -> {
			asked.countDown();
			try
			{
				answering.await();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			// Answers with the original handler once released, so the tips text is the cloud's
			// own.
			return answer.handle(session, request);
		});
		try
		{
			final AtomicReference<String> first = new AtomicReference<String>();
			final AtomicReference<String> second = new AtomicReference<String>();
			Thread firstConsole = new Thread(() -> first.set(tips.retrieveUsageTips()));
			firstConsole.start();
			// The second caller starts only after the first request has reached the cloud and is
			// held there.
			TestStudio.waitFor(() -> asked.getCount() == 0);
			Thread secondConsole = new Thread(() -> second.set(tips.retrieveUsageTips()));
			secondConsole.start();
			// BLOCKED means the second caller waits for a monitor held during the first load; a
			// finished thread is also accepted.
			TestStudio.waitFor(() -> secondConsole.getState() == Thread.State.BLOCKED || !secondConsole.isAlive());
			answering.countDown();
			firstConsole.join();
			secondConsole.join();
			// String.valueOf turns a null result into "null", so the assertion fails with a
			// message instead of throwing.
			assertTrue(String.valueOf(first.get()).contains(s_TIP), first.get());
			assertTrue(String.valueOf(second.get()).contains(s_TIP), second.get());
		}
		finally
		{
			// Opening the latch again costs nothing once it is at zero, and it frees the wrapper
			// if the try block failed early.
			answering.countDown();
			dispatcher.register("DeviceUsageTipsRequest", answer);
			ScreenTestSupport.release(device);
		}
	}
}
