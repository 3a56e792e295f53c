/*
 * Opens the execution log for an acquired device through the ScriptExecutionLog action. It then
 * builds a CleanupTab for the same device on the event thread, presses the tab's first run button,
 * and polls the log dialog's texts until the finish line appears. The finally block disposes the
 * tab, closes the log dialogs by their title, and releases the device.
 */
package com.mc.device.access.features.execution;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.features.cleanup.views.CleanupTab;
import com.mc.device.access.features.execution.actions.ScriptExecutionLog;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The sharing tab's Execution log: each step of a script the device runs is written to it.
 */
class ExecutionLogTest
{
	@Test
	void theStepsOfACleanupScriptAreWrittenToTheExecutionLog() throws Exception
	{
		TestStudio.start();
		DeviceModel device = null;
		// A one-element array lets the event-thread lambda set the tab and the finally block read
		// it, because a local variable cannot be assigned inside a lambda.
		final CleanupTab[] tab = new CleanupTab[1];
		try
		{
			device = AppTestSupport.acquire("Galaxy S10 (Android)", 1);
			// This final copy exists because device is reassigned, so the lambda below cannot
			// capture it.
			final DeviceModel galaxy = device;
			new ScriptExecutionLog(device, TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "log"));
			final JDialog log = TestStudio.waitForDialog(Messages.MSG_COMPONENT_SHARE + device.getDeviceName());
			SwingUtilities.invokeAndWait(() -> tab[0] = new CleanupTab(galaxy));
			// the first script of the tab: Clear browser data
			AppTestSupport.press(tab[0], Messages.MSG_COMPONENT_RUN_2);
			String text = TestStudio.waitFor(() -> {
				String shown = TestStudio.texts(log);
				// A null result means the finish line is not written yet, so the wait goes on;
				// once it is written, the whole text is returned for the assertions below.
				return shown.contains("Execution finished : 0 in ") ? shown : null;
			});
			assertTrue(text.contains("Executing started at"), text);
			assertTrue(text.contains("Executing : cleanup/clear_browser"), text);
		}
		finally
		{
			if (tab[0] != null)
			{
				SwingUtilities.invokeAndWait(() -> tab[0].cleanup());
			}
			TestStudio.closeDialogs(Messages.MSG_COMPONENT_SHARE + "Galaxy");
			AppTestSupport.release(device);
		}
	}
}
