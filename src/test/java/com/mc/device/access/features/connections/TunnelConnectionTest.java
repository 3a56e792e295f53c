/*
 * Drives a device's FTP tunnel card through three JUnit tests, each of which acquires the test
 * device, finds its FtpTunnelController, builds that controller's panel and clicks its buttons as
 * a user would. Progress is observed by polling TestStudio.waitFor on the controller's
 * isInitalized state, the DeviceIF tunnel URL, the commands the cloud device recorded and the HTML
 * of the panel's visible labels. Each test undoes what it changed in a finally block, cleans up
 * the panel and releases the device, so a failed assertion does not leave an open tunnel or an
 * offline device behind.
 */
package com.mc.device.access.features.connections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.controllers.FtpTunnelController;
import com.mc.device.access.features.connections.controllers.VirtualConnectionController;
import com.mc.device.access.features.connections.views.VirtualConnectionPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

/**
 * The FTP tunnel of the device's connections section: Connect opens it on this machine's loopback
 * address, what a client sends through it reaches the device, Terminate closes it; a tunnel to a
 * device that is offline shows the error.
 */
class TunnelConnectionTest
{
	/**
	 * Returns the first connection controller that is an FtpTunnelController; a device without one
	 * fails the test with an AssertionError instead of yielding null.
	 */
	private static FtpTunnelController ftpController(DeviceModel device) throws Exception
	{
		for (VirtualConnectionController controller : DeviceTestSupport.controller(device).getConnectionControllers())
		{
			if (controller instanceof FtpTunnelController)
			{
				return (FtpTunnelController) controller;
			}
		}
		throw new AssertionError("The device offers no FTP tunnel");
	}

	/**
	 * Joins the text of only those ReadOnlyHTMLLabels that visibleIn reports as visible in the
	 * panel, so a message check matches the card being shown and not labels on hidden cards; with
	 * none visible the result is an empty string.
	 */
	private static String html(VirtualConnectionPanel panel)
	{
		StringBuilder text = new StringBuilder();
		for (ReadOnlyHTMLLabel label : DeviceTestSupport.inside(panel, ReadOnlyHTMLLabel.class))
		{
			if (DeviceTestSupport.visibleIn(label, panel))
			{
				text.append(label.getText());
			}
		}
		return text.toString();
	}

	@Test
	void connectOpensTheFtpTunnelThatReachesTheDeviceAndTerminateClosesIt() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		final FtpTunnelController controller = ftpController(device);
		final VirtualConnectionPanel panel = controller.createPanel();
		try
		{
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Connect"));
			// The Connect click returns before the tunnel is up, so the test polls until the
			// controller reports it initialized before it reads the tunnel URL.
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return controller.isInitalized();
				}
			});
			final DeviceIF deviceIF = device.getDeviceIF();
			// The URL is parsed so its scheme can be checked and its host and port reused for the
			// raw socket below.
			final URI url = new URI(deviceIF.getTunnelConnectionUrl());
			assertEquals("ftp", url.getScheme());
			// the active card tells where to point the FTP client
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return html(panel).contains(url.toString());
				}
			});

			// Speaks FTP by hand: the first line read must be a 220 greeting, then USER is sent
			// with the CRLF ending FTP requires, and the test waits until the cloud device has
			// logged it, which shows the bytes crossed the tunnel. try-with-resources closes the
			// client before Terminate is clicked.
			try (Socket client = new Socket(url.getHost(), url.getPort()))
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				assertTrue(in.readLine().startsWith("220"));
				OutputStream out = client.getOutputStream();
				out.write("USER anonymous\r\n".getBytes(StandardCharsets.UTF_8));
				out.flush();
				TestStudio.waitFor(new Callable<Boolean>()
				{
					public Boolean call()
					{
						return deviceIF.getCloudDevice().getCommands().contains("FTP tunnel: USER anonymous");
					}
				});
			}

			final AbstractButton terminate = DeviceTestSupport.button(panel, "Terminate");
			assertTrue(DeviceTestSupport.visibleIn(terminate, panel));
			DeviceTestSupport.click(terminate);
			// Termination is confirmed on both sides, the controller no longer initialized and the
			// DeviceIF URL back to null, and then the panel must offer Connect again.
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return !controller.isInitalized() && deviceIF.getTunnelConnectionUrl() == null;
				}
			});
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return DeviceTestSupport.visibleIn(DeviceTestSupport.button(panel, "Connect"), panel);
				}
			});
			// Nothing may listen on the old host and port any more, so a new connection must be
			// refused; close() is only reached if it unexpectedly connects.
			assertThrows(ConnectException.class, () -> new Socket(url.getHost(), url.getPort()).close());
		}
		finally
		{
			// terminateTunnel is called whether or not the test got as far as Terminate, so the
			// next test starts without a tunnel.
			device.getDeviceIF().terminateTunnel(false);
			panel.cleanup();
			DeviceTestSupport.release(device);
		}
	}

	@Test
	void aTunnelToAnOfflineDeviceShowsTheErrorAndIsNotOpened() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		final FtpTunnelController controller = ftpController(device);
		final VirtualConnectionPanel panel = controller.createPanel();
		try
		{
			// The device is taken offline before Connect, so the attempt must end with the offline
			// message, a controller neither initialized nor still initializing, no URL and Connect
			// still offered.
			device.getDeviceIF().getCloudDevice().setOnline(false);
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Connect"));
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return html(panel).contains("is offline");
				}
			});
			assertTrue(!controller.isInitalized() && !controller.isInitalizing());
			assertNull(device.getDeviceIF().getTunnelConnectionUrl());
			assertTrue(DeviceTestSupport.visibleIn(DeviceTestSupport.button(panel, "Connect"), panel));
		}
		finally
		{
			// The device is put back online so later tests that acquire it do not find it offline.
			device.getDeviceIF().getCloudDevice().setOnline(true);
			panel.cleanup();
			DeviceTestSupport.release(device);
		}
	}

	@Test
	void anOpenTunnelWarnsWhenTheDeviceStopsAnswering() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		final FtpTunnelController controller = ftpController(device);
		final VirtualConnectionPanel panel = controller.createPanel();
		try
		{
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Connect"));
			// Waiting for the FTP client hint as well as for isInitalized makes sure the active
			// card is showing before the device goes offline.
			TestStudio.waitFor(() -> controller.isInitalized() && html(panel).contains("FTP client"));
			device.getDeviceIF().getCloudDevice().setOnline(false);
			TestStudio.waitFor(() -> html(panel).contains("Problem communicating with the device"));
			// still connected: the warning is shown on the active card
			assertTrue(controller.isInitalized());
			assertTrue(DeviceTestSupport.visibleIn(DeviceTestSupport.button(panel, "Terminate"), panel));
		}
		finally
		{
			device.getDeviceIF().getCloudDevice().setOnline(true);
			device.getDeviceIF().terminateTunnel(false);
			// This test leaves the tunnel open, so besides terminating it on the device the
			// controller is told the connection ended.
			controller.fireConnectionTerminated();
			panel.cleanup();
			DeviceTestSupport.release(device);
		}
	}
}
