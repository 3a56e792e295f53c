/*
 * Runs the ScriptExecutionLog action twice on one acquired device and counts the
 * ScriptExecutionDialog windows that are showing. There is one after the first run, still one
 * after the second run once pending events are flushed, and none after the device is released.
 * logs scans every AWT window each time it is called, so each count reflects the windows at that
 * moment.
 */
package com.mc.device.access.features.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.features.execution.actions.ScriptExecutionLog;
import com.mc.device.access.features.sharing.views.ScriptExecutionDialog;
import com.mc.device.access.models.DeviceModel;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The execution log of a shared device: the action opens one log window per device, a second
 * use while it shows opens no other, and releasing the device closes it.
 */
class ScriptExecutionLogTest
{
	@Test
	void theLogOpensOnceAndClosesWhenTheDeviceIsReleased() throws Exception
	{
		TestStudio.start();
		DeviceModel device = null;
		try
		{
			device = AppTestSupport.acquire("Bold 9900 (BlackBerry)", 2);
			ScriptExecutionLog log = new ScriptExecutionLog(device, TestStudio.context());
			AppTestSupport.run(log);
			TestStudio.waitFor(() -> logs().size() == 1);
			assertEquals(Messages.MSG_COMPONENT_SHARE + "Bold 9900 (BlackBerry)", logs().get(0).getTitle());
			AppTestSupport.run(log);
			// Flushing events first gives a second window time to become visible before the count,
			// had the action opened one.
			TestStudio.flushEvents();
			assertEquals(1, logs().size());

			AppTestSupport.release(device);
			TestStudio.waitFor(() -> logs().isEmpty());
		}
		finally
		{
			// Disposes any log still showing when an assertion fails before the release above.
			for (ScriptExecutionDialog dialog : logs())
			{
				dialog.dispose();
			}
			AppTestSupport.release(device);
		}
	}

	/**
	 * Window.getWindows also returns hidden and disposed windows, so only dialogs that are
	 * actually showing are collected.
	 */
	private static List<ScriptExecutionDialog> logs()
	{
		List<ScriptExecutionDialog> logs = new ArrayList<ScriptExecutionDialog>();
		for (Window window : Window.getWindows())
		{
			if (window instanceof ScriptExecutionDialog && window.isShowing())
			{
				logs.add((ScriptExecutionDialog) window);
			}
		}
		return logs;
	}
}
