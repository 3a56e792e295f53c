/*
 * Helpers that find a held device's console components and context-menu items, plus two tests. In
 * the first, Hardware tab toggles change the cloud device's battery, RF switch and bright LED, and
 * the battery button's text follows. In the second, Restart Device in the menu sends a reset
 * command. inSection clicks the console button with a given tooltip in the panel of the given
 * model, then polls inPanelOf until a component of the wanted type appears; tab, toggle, click and
 * item are reused by other tests.
 */
package com.mc.device.access.views.console.sections.interaction;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.connections.DeviceTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.device.access.views.console.DeviceConsoleButton;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.net.cloud.CloudDevice;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Hardware tab of a device with hardware control: each toggle reaches the device and the
 * button follows its new state; Restart Device in the device's menu resets it.
 */
public class HardwareTabTest
{
	/**
	 * Tooltip of the console button whose section holds the Hardware, Audio & Video and Keyboard
	 * tabs, as callers look them up.
	 */
	static final String INTERACTION = "Control device hardware and software";

	/** The Hardware tab in the device's own panel. */
	/**
	 * The component of that type in the device's own panel (its tab in the window), once the
	 * console section with that tooltip is chosen with its button, as the user does.
	 */
	public static <T extends Component> T inSection(final DeviceModel device, final String tooltip, Class<T> type) throws Exception
	{
		// Panels are matched to the model by identity, so another device's panel is never used;
		// returning null keeps the wait going until the button exists.
		final DeviceConsoleButton button = TestStudio.waitFor(() -> {
			for (java.awt.Window window : java.awt.Window.getWindows())
				for (DevicePanel panel : DeviceTestSupport.inside(window, DevicePanel.class))
					if (panel.getDevice() == device)
						for (DeviceConsoleButton candidate : DeviceTestSupport.inside(panel, DeviceConsoleButton.class))
							if (tooltip.equals(candidate.getToolTipText()))
								return candidate;
			return null;
		});
		click(button);
		// The click has run, but the section's components may appear later, so they are polled
		// for.
		return TestStudio.waitFor(() -> inPanelOf(device, type));
	}

	static <T extends Component> T inPanelOf(DeviceModel device, Class<T> type)
	{
		for (java.awt.Window window : java.awt.Window.getWindows())
			for (DevicePanel panel : DeviceTestSupport.inside(window, DevicePanel.class))
				if (panel.getDevice() == device && !DeviceTestSupport.inside(panel, type).isEmpty())
					return DeviceTestSupport.inside(panel, type).get(0);
		return null;
	}

	public static HardwareTab tab(DeviceModel device) throws Exception
	{
		return inSection(device, INTERACTION, HardwareTab.class);
	}

	/** The toggle button in the row of the named hardware feature. */
	public static AbstractButton toggle(Container tab, String feature)
	{
		// A label matches when its text starts with the feature name; the toggle is the component
		// that follows that label among its parent's children.
		for (JLabel label : DeviceTestSupport.inside(tab, JLabel.class))
		{
			if (label.getText() != null && label.getText().startsWith(feature))
			{
				Component[] row = label.getParent().getComponents();
				// The loop stops before the last child, so a label that ends its row never
				// matches; the cast fails if the next child is not a button.
				for (int i = 0; i < row.length - 1; i++)
				{
					if (row[i] == label)
					{
						return (AbstractButton) row[i + 1];
					}
				}
			}
		}
		throw new AssertionError("No hardware row " + feature);
	}

	static void click(final AbstractButton button) throws Exception
	{
		// invokeAndWait returns only after doClick and its action listeners have run on the event
		// thread.
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	@Test
	void togglesReachTheDeviceAndTheButtonsFollow() throws Exception
	{
		DeviceModel device = ScreenTestSupport.acquire();
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		try
		{
			HardwareTab tab = tab(device);
			final AbstractButton battery = toggle(tab, "Battery");
			// The text before any click is kept, to check that it changes on disconnect and comes
			// back on reconnect.
			final String connected = battery.getText();
			click(battery);
			TestStudio.waitFor(() -> !cloud.isBatteryConnected() && !battery.getText().equals(connected));
			click(battery);
			TestStudio.waitFor(() -> cloud.isBatteryConnected() && battery.getText().equals(connected));

			click(toggle(tab, "Signal booster"));
			TestStudio.waitFor(() -> cloud.isRfSwitchOn());
			click(toggle(tab, "Signal booster"));
			TestStudio.waitFor(() -> !cloud.isRfSwitchOn());

			click(toggle(tab, "Camera light"));
			TestStudio.waitFor(() -> cloud.isBrightLedOn());
			click(toggle(tab, "Camera light"));
			TestStudio.waitFor(() -> !cloud.isBrightLedOn());
			// Each toggle was clicked twice, so the device is back where it began; charger and
			// power must still be on.
			assertTrue(cloud.isChargerConnected() && cloud.isPowerOn());
		}
		finally
		{
			ScreenTestSupport.release(device);
		}
	}

	@Test
	void restartDeviceFromTheDeviceMenuResetsTheDevice() throws Exception
	{
		DeviceModel device = ScreenTestSupport.acquire();
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		try
		{
			// Commands sent earlier are skipped, so an earlier reset cannot satisfy the wait.
			final int commands = cloud.getCommands().size();
			DeviceController controller = DeviceTestSupport.controller(device);
			final JMenuItem restart = item(controller, "Restart Device");
			SwingUtilities.invokeAndWait(() -> restart.doClick());
			TestStudio.waitFor(() -> cloud.getCommands().subList(commands, cloud.getCommands().size()).contains("reset"));
		}
		finally
		{
			ScreenTestSupport.release(device);
		}
	}

	static DeviceController controllerOf(DeviceModel device) throws Exception
	{
		return DeviceTestSupport.controller(device);
	}

	/** The item of the device's menu (as its right-click shows it) with that text. */
	static JMenuItem item(final DeviceController controller, final String text) throws Exception
	{
		// On each poll, the context menu for package ID 1 is built on the event thread and the
		// last item with the text is kept; null keeps the wait going.
		return TestStudio.waitFor(() -> {
			final JMenuItem[] found = new JMenuItem[1];
			SwingUtilities.invokeAndWait(() -> {
				for (Component component : controller.buildContextMenu(1).getMenuComponents())
				{
					if (component instanceof JMenuItem && text.equals(((JMenuItem) component).getText()))
					{
						found[0] = (JMenuItem) component;
					}
				}
			});
			return found[0];
		});
	}
}
