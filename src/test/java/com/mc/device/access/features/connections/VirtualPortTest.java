/*
 * Checks the virtual COM port controller against the test device: the data cable is set to
 * disconnected, Connect is clicked, the port's address is read from the commands the cloud device
 * logged, the panel must show it, and an AT line written to it must reach the device. Terminate
 * must then leave the controller uninitialized, the port type null and the cable disconnected. The
 * cable state saved at the start is written back in finally, along with the other hardware flags
 * read back unchanged.
 */
package com.mc.device.access.features.connections;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.controllers.VCOMConnectionController;
import com.mc.device.access.features.connections.views.VirtualConnectionPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

/**
 * The virtual COM port (the program offers it on Windows clients; its controller and actions are
 * the same everywhere): Connect turns the data cable on and makes the port on this machine,
 * which reaches the device; Terminate turns the cable off and takes the port down.
 */
class VirtualPortTest
{
	/**
	 * Polls every 100 ms with its own 40-second limit for the slower port and cable steps; only
	 * Boolean.TRUE ends the loop, so false or null keeps it waiting. After success it flushes
	 * pending events so the UI has caught up before the next check.
	 */
	private static void waitLong(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 40000;
		while (!Boolean.TRUE.equals(condition.call()))
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("Timed out waiting for " + condition);
			}
			Thread.sleep(100);
		}
		TestStudio.flushEvents();
	}

	@Test
	void connectMakesAVirtualComPortToTheDeviceAndTerminateTakesItDown() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		final VCOMConnectionController controller = new VCOMConnectionController(device, TestStudio.context());
		final VirtualConnectionPanel panel = controller.createPanel();
		final DeviceIF deviceIF = device.getDeviceIF();
		final boolean cableBefore = deviceIF.getCloudDevice().isDataCableConnected();
		try
		{
			com.mc.net.cloud.CloudDevice cloud = deviceIF.getCloudDevice();
			// setHardware takes all six flags at once, so the current values are passed back
			// unchanged except the data cable, set to false so the test can see the port turn it
			// on.
			cloud.setHardware(cloud.isChargerConnected(), cloud.isBatteryConnected(), cloud.isLowBatteryConnected(),
					cloud.isRfSwitchOn(), false, cloud.isBrightLedOn());
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Connect"));
			waitLong(() -> controller.isInitalized());
			assertTrue("MC_COM".equals(deviceIF.getVirtualPortType()));
			String address = null;
			// With several matching log entries the last one wins; with none, where stays null and
			// the label check below cannot pass.
			for (String command : deviceIF.getCloudDevice().getCommands())
			{
				if (command.startsWith("virtual port MC_COM at "))
				{
					address = command.substring("virtual port MC_COM at ".length());
				}
			}
			final String where = address;
			TestStudio.waitFor(() -> {
				for (ReadOnlyHTMLLabel label : DeviceTestSupport.inside(panel, ReadOnlyHTMLLabel.class))
					if (DeviceTestSupport.visibleIn(label, panel) && label.getText().contains("Device is accessible on " + where))
						return true;
				return false;
			});
			try (Socket client = new Socket(where.substring(0, where.lastIndexOf(':')),
					Integer.parseInt(where.substring(where.lastIndexOf(':') + 1))))
			{
				OutputStream out = client.getOutputStream();
				out.write("AT\r\n".getBytes(StandardCharsets.UTF_8));
				out.flush();
				TestStudio.waitFor(() -> deviceIF.getCloudDevice().getCommands().contains("MC_COM port: AT"));
			}
			waitLong(() -> deviceIF.getCloudDevice().isDataCableConnected());

			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Terminate"));
			waitLong(() -> !controller.isInitalized() && deviceIF.getVirtualPortType() == null);
			assertTrue(!deviceIF.getCloudDevice().isDataCableConnected());
			assertNull(deviceIF.getVirtualPortType());
		}
		finally
		{
			// The port is disconnected unconditionally, so one left open by a failed assertion is
			// taken down before the cable is restored.
			deviceIF.disconnectVirtualPort();
			// the device's data cable is put back as it was (connected)
			com.mc.net.cloud.CloudDevice cloud = deviceIF.getCloudDevice();
			cloud.setHardware(cloud.isChargerConnected(), cloud.isBatteryConnected(), cloud.isLowBatteryConnected(),
					cloud.isRfSwitchOn(), cableBefore, cloud.isBrightLedOn());
			panel.cleanup();
			DeviceTestSupport.release(device);
		}
	}
}
