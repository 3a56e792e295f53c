/*
 * Checks the device-log connection, found among the device's connection controllers. Connect on
 * its panel opens a log window whose title starts with the device name; commands sent to the cloud
 * device then appear as lines in that window. The window's text field filters the lines shown.
 * Terminate on the panel, or closing the window, must end the connection and stop the device's log
 * support.
 */
package com.mc.device.access.features.connections;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.controllers.LogConnectionController;
import com.mc.device.access.features.connections.controllers.VirtualConnectionController;
import com.mc.device.access.features.connections.views.FilterableTextPanel;
import com.mc.device.access.features.connections.views.VirtualConnectionPanel;
import com.mc.device.access.models.DeviceModel;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The device-log connection: Connect opens a window with the device's log, which then follows
 * the log, filters it, and goes away with Terminate or when the user closes it.
 */
class LogConnectionTest
{
	/**
	 * The first log controller among the device's connections; an AssertionError is thrown when
	 * the device has none.
	 */
	private static LogConnectionController logController(DeviceModel device) throws Exception
	{
		for (VirtualConnectionController controller : DeviceTestSupport.controller(device).getConnectionControllers())
		{
			if (controller instanceof LogConnectionController)
			{
				return (LogConnectionController) controller;
			}
		}
		throw new AssertionError("The device offers no log connection");
	}

	/**
	 * Scans every window for a showing log window titled with this device's name; waitFor retries
	 * until Connect has opened it.
	 */
	private static FilterableTextPanel logWindow(final DeviceModel device) throws Exception
	{
		return TestStudio.waitFor(new Callable<FilterableTextPanel>()
		{
			public FilterableTextPanel call()
			{
				for (Window window : Window.getWindows())
				{
					if (window instanceof FilterableTextPanel && window.isShowing()
							&& ((FilterableTextPanel) window).getTitle().startsWith(device.getDeviceName()))
					{
						return (FilterableTextPanel) window;
					}
				}
				return null;
			}
		});
	}

	/**
	 * The text of the first text pane in the window, which holds the shown log lines.
	 */
	private static String shown(FilterableTextPanel window)
	{
		return DeviceTestSupport.inside(window, JTextPane.class).get(0).getText();
	}

	/**
	 * Waits until the text's presence equals the flag, so the same helper waits both for a line to
	 * appear (true) and to vanish (false).
	 */
	private static void waitForText(final FilterableTextPanel window, final String text, final boolean shown) throws Exception
	{
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return shown(window).contains(text) == shown;
			}
		});
	}

	@Test
	void theLogWindowFollowsTheDevicesLogFiltersItAndTerminateClosesIt() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		final LogConnectionController controller = logController(device);
		final VirtualConnectionPanel panel = controller.createPanel();
		try
		{
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Connect"));
			final FilterableTextPanel window = logWindow(device);
			// the whole log so far, then each new line
			device.getDeviceIF().getCloudDevice().command("first log line");
			device.getDeviceIF().getCloudDevice().command("second log line");
			waitForText(window, "second log line", true);

			final JTextField filter = DeviceTestSupport.inside(window, JTextField.class).get(0);
			// Filtering by "first" must hide the second line while the first stays, and an empty
			// filter shows every line again.
			SwingUtilities.invokeAndWait(() -> filter.setText("first"));
			waitForText(window, "second log line", false);
			assertTrue(shown(window).contains("first log line"));
			SwingUtilities.invokeAndWait(() -> filter.setText(""));
			waitForText(window, "second log line", true);

			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Terminate"));
			// Terminate must both close the window and end the controller's connection.
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return !window.isShowing() && !controller.isInitalized();
				}
			});
			assertFalse(device.getDeviceIF().getLogSupport().isLogging());
		}
		finally
		{
			// Panel cleanup and device release run even when an assertion fails.
			panel.cleanup();
			DeviceTestSupport.release(device);
		}
	}

	@Test
	void closingTheLogWindowEndsTheConnection() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		final LogConnectionController controller = logController(device);
		final VirtualConnectionPanel panel = controller.createPanel();
		try
		{
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Connect"));
			final FilterableTextPanel window = logWindow(device);
			// Waiting for the connection to be up makes the close below end an established
			// connection.
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return controller.isInitalized();
				}
			});
			// A WINDOW_CLOSING event is what the window receives when the user closes it.
			SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					// Not displayable means the window was disposed, not just hidden.
					return !window.isDisplayable() && !controller.isInitalized();
				}
			});
			assertFalse(device.getDeviceIF().getLogSupport().isLogging());
		}
		finally
		{
			panel.cleanup();
			DeviceTestSupport.release(device);
		}
	}
}
