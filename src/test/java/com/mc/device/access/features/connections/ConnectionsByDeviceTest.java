/*
 * Checks which connections and tabs a device offers, and drives each one through the device's own
 * UI. The device is found through its controller in the studio context, where connection
 * controllers are looked up by type. The Connections section is opened by finding the device's
 * panel in any open window and clicking its connect button. Tunnels go through latency test,
 * Connect and Terminate with their URL checked in between. Every test releases the device it
 * acquired in a finally block.
 */
package com.mc.device.access.features.connections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.Config;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.applications.views.BrewMpTab;
import com.mc.device.access.features.applications.views.IPhoneTab;
import com.mc.device.access.features.connections.controllers.VirtualConnectionController;
import com.mc.device.access.features.connections.views.ConnectionsSection;
import com.mc.device.access.features.connections.views.VirtualConnectionPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.device.access.views.console.DeviceConsoleButton;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.net.cloud.CloudDevice;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The connections a device offers from its data: ADB and webOS tunnels with their latency test,
 * the WiFi monitor, the iPhone and BREW MP application tabs, the MAM tabs (in MAM mode), and
 * Restart Object Service for a device served by the Ensemble bridge.
 */
class ConnectionsByDeviceTest
{
	/**
	 * The webOS device used by the tunnel test and the Restart Object Service test.
	 */
	private static final String WEBOS = "Pre 3 (webOS)";

	/**
	 * The first connection controller whose type string equals the given one; an AssertionError
	 * naming the device and type is thrown when none does.
	 */
	private static VirtualConnectionController controller(DeviceModel device, String type) throws Exception
	{
		for (VirtualConnectionController controller : DeviceTestSupport.controller(device).getConnectionControllers())
			if (type.equals(controller.getConnectionType()))
				return controller;
		throw new AssertionError(device + " offers no " + type);
	}

	/** The titles of the tabs of the device's Connections section. */
	private static List<String> connectionTabs(DeviceModel device) throws Exception
	{
		// Opening the section through its button first, then flushing pending events, lets the
		// section lay out its tabs before the titles are read.
		ConnectionsSection section = inPanel(device, ConnectionsSection.class);
		TestStudio.flushEvents();
		// The first tabbed pane inside the section holds the connection tabs.
		JTabbedPane tabs = DeviceTestSupport.inside(section, JTabbedPane.class).get(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.add(tabs.getTitleAt(i));
		return titles;
	}

	/** The component of that type in the device's Connections section, once chosen with its button. */
	private static <T extends java.awt.Component> T inPanel(DeviceModel device, Class<T> type) throws Exception
	{
		// Searches every open window for the panel of this very device, compared by identity, and
		// then for its button with the connect tooltip; waitFor retries while it returns null.
		final DeviceConsoleButton button = TestStudio.waitFor(() -> {
			for (java.awt.Window window : java.awt.Window.getWindows())
				for (DevicePanel panel : DeviceTestSupport.inside(window, DevicePanel.class))
					if (panel.getDevice() == device)
						for (DeviceConsoleButton candidate : DeviceTestSupport.inside(panel, DeviceConsoleButton.class))
							if ("Connect device to local computer".equals(candidate.getToolTipText()))
								return candidate;
			return null;
		});
		DeviceTestSupport.click(button);
		// After the click the wanted component appears somewhere in the device's panel; the first
		// one of that type is returned.
		return TestStudio.waitFor(() -> {
			for (java.awt.Window window : java.awt.Window.getWindows())
				for (DevicePanel panel : DeviceTestSupport.inside(window, DevicePanel.class))
					if (panel.getDevice() == device && !DeviceTestSupport.inside(panel, type).isEmpty())
						return DeviceTestSupport.inside(panel, type).get(0);
			return null;
		});
	}

	/** Opens the tunnel from its panel, checks where it listens, and closes it. */
	private static void openAndClose(DeviceModel device, String type, String scheme) throws Exception
	{
		final VirtualConnectionController controller = controller(device, type);
		VirtualConnectionPanel panel = controller.createPanel();
		try
		{
			// the panel recommends testing the latency first
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Test latency"));
			// Waits for a visible label ending in " seconds)", in any case, which is how the
			// latency result is shown.
			TestStudio.waitFor(() -> {
				for (JLabel label : DeviceTestSupport.inside(panel, JLabel.class))
					if (label.isVisible() && label.getText() != null && label.getText().toLowerCase().endsWith(" seconds)"))
						return true;
				return false;
			});
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Connect"));
			TestStudio.waitFor(() -> controller.isInitalized());
			// Both tunnels must listen on the loopback address, with the scheme of their kind,
			// e.g. adb for Android and novacom for webOS.
			URI url = new URI(device.getDeviceIF().getTunnelConnectionUrl());
			assertEquals(scheme, url.getScheme());
			assertEquals("127.0.0.1", url.getHost());
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Terminate"));
			// Terminate must both end the controller's connection and clear the device's tunnel
			// URL.
			TestStudio.waitFor(() -> !controller.isInitalized() && device.getDeviceIF().getTunnelConnectionUrl() == null);
		}
		finally
		{
			// Closing the tunnel here as well means a failed assertion still leaves no tunnel open
			// before the panel is cleaned up.
			device.getDeviceIF().terminateTunnel(false);
			panel.cleanup();
		}
	}

	@Test
	void androidAndWebOsDevicesOpenTheirTunnels() throws Exception
	{
		DeviceModel android = ScreenTestSupport.acquire();
		try
		{
			openAndClose(android, "ADB Tunnel", "adb");
		}
		finally
		{
			ScreenTestSupport.release(android);
		}
		// The webOS device is acquired only after the Android one has been released.
		DeviceModel webOs = DeviceTestSupport.acquire(WEBOS);
		try
		{
			openAndClose(webOs, "WebOS Tunnel", "novacom");
		}
		finally
		{
			DeviceTestSupport.release(webOs);
		}
	}

	@Test
	void theWifiMonitorShowsTheDevicesNetworkUp() throws Exception
	{
		DeviceModel device = ScreenTestSupport.acquire();
		final VirtualConnectionController controller = controller(device, "Network");
		final VirtualConnectionPanel panel = controller.createPanel();
		try
		{
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Connect"));
			// Connect must lead to a label reading exactly "Network Up".
			TestStudio.waitFor(() -> {
				for (JLabel label : DeviceTestSupport.inside(panel, JLabel.class))
					if ("Network Up".equals(label.getText()))
						return true;
				return false;
			});
		}
		finally
		{
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Terminate"));
			panel.cleanup();
			ScreenTestSupport.release(device);
		}
	}

	@Test
	void theIPhoneTabListsUninstallsAndRemovesApplications() throws Exception
	{
		DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		final CloudDevice cloud = device.getDeviceIF().getCloudDevice();
		try
		{
			// Two applications installed before the tab opens, so the list starts with two
			// entries.
			cloud.installApplication("com.example.notes", "1.0");
			cloud.installApplication("com.example.maps", "2.0");
			assertTrue(connectionTabs(device).contains("iPhone"));
			final IPhoneTab tab = inPanel(device, IPhoneTab.class);
			SwingUtilities.invokeAndWait(() -> tab.initUI());
			@SuppressWarnings("unchecked")
			final JList<Object> apps = DeviceTestSupport.inside(tab, JList.class).get(0);
			// The list matches the cloud's count once the tab has loaded, here 2.
			TestStudio.waitFor(() -> apps.getModel().getSize() == cloud.getApplications().size());
			SwingUtilities.invokeAndWait(() -> apps.setSelectedIndex(0));
			DeviceTestSupport.click(DeviceTestSupport.button(tab, "Uninstall App"));
			// Uninstalling the selected first entry takes both the cloud and the list from 2 to 1.
			TestStudio.waitFor(() -> cloud.getApplications().size() == 1 && apps.getModel().getSize() == 1);
			DeviceTestSupport.click(DeviceTestSupport.button(tab, "Remove All"));
			TestStudio.waitFor(() -> cloud.getApplications().isEmpty() && apps.getModel().getSize() == 0);
		}
		finally
		{
			// Whatever the test left installed is removed before the device is released.
			cloud.removeAllApplications();
			DeviceTestSupport.release(device);
		}
	}

	@Test
	void theBrewMpTabRemovesAllApplications() throws Exception
	{
		// Acquired directly from TestStudio with 2, unlike DeviceTestSupport.acquire, which passes
		// 1.
		DeviceModel device = TestStudio.acquire("Intensity II (BREW MP)", 2);
		final CloudDevice cloud = device.getDeviceIF().getCloudDevice();
		try
		{
			cloud.installApplication("Solitaire", "1.0");
			assertTrue(connectionTabs(device).contains("BREW MP"));
			BrewMpTab tab = inPanel(device, BrewMpTab.class);
			DeviceTestSupport.click(DeviceTestSupport.button(tab, "Remove All"));
			TestStudio.waitFor(() -> cloud.getApplications().isEmpty());
		}
		finally
		{
			TestStudio.release(device);
		}
	}

	@Test
	void restartObjectServiceReachesADeviceOfTheEnsembleBridge() throws Exception
	{
		DeviceModel device = DeviceTestSupport.acquire(WEBOS);
		final CloudDevice cloud = device.getDeviceIF().getCloudDevice();
		try
		{
			// Opening the Connections section first, before the context menu is built.
			assertTrue(connectionTabs(device).contains("iPhone"));
			final com.mc.device.access.controllers.DeviceController controller = DeviceTestSupport.controller(device);
			// The menu is built on the event thread inside each poll; the one-element array
			// carries the item out, checked exceptions are wrapped because the Runnable cannot
			// throw them, and waitFor retries until the item exists.
			final javax.swing.JMenuItem restart = TestStudio.waitFor(() -> {
				final javax.swing.JMenuItem[] found = new javax.swing.JMenuItem[1];
				SwingUtilities.invokeAndWait(() -> {
					try
					{
						for (java.awt.Component item : controller.buildContextMenu(1).getMenuComponents())
							if (item instanceof javax.swing.JMenuItem && "Restart Object Service".equals(((javax.swing.JMenuItem) item).getText()))
								found[0] = (javax.swing.JMenuItem) item;
					}
					catch (Exception e)
					{
						throw new IllegalStateException(e);
					}
				});
				return found[0];
			});
			SwingUtilities.invokeAndWait(() -> restart.doClick());
			// The click must reach the device as an "object service restarted" command.
			TestStudio.waitFor(() -> cloud.getCommands().contains("object service restarted"));
		}
		finally
		{
			DeviceTestSupport.release(device);
		}
	}

	@Test
	void inMamModeTheAndroidOffersAppActivityAndMonitoring() throws Exception
	{
		DeviceModel device = ScreenTestSupport.acquire();
		// The previous setting is saved so the finally block can restore it, writing "false" when
		// there was none.
		String before = Config.get("mam.mode");
		try
		{
			assertTrue(!connectionTabs(device).contains("App Activity"));
			// The device is released and acquired again after the setting changes, so the tabs
			// checked below belong to a fresh acquisition.
			ScreenTestSupport.release(device);
			Config.put("mam.mode", "true");
			device = ScreenTestSupport.acquire();
			final DeviceModel held = device;
			// The tabs may appear later, so this waits; held is a final copy because device is
			// reassigned.
			TestStudio.waitFor(() -> connectionTabs(held).containsAll(List.of("App Activity", "Monitoring")));
		}
		finally
		{
			Config.put("mam.mode", before == null ? "false" : before);
			ScreenTestSupport.release(device);
		}
	}
}
