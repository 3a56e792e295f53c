package com.mc.device.access.features.connections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.controllers.VCOMConnectionController;
import com.mc.device.access.features.connections.views.VirtualConnectionPanel;
import com.mc.device.access.models.DeviceModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The latency test of a latency-sensitive connection's panel: it sends the test steps to the
 * device's server and shows the verdict with the seconds it took.
 */
class LatencyTest
{
	@Test
	void testLatencySendsTheThreeStepsAndShowsTheVerdict() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
		final VirtualConnectionPanel panel = new VCOMConnectionController(device, TestStudio.context()).createPanel();
		final DeviceIF deviceIF = device.getDeviceIF();
		final int before = deviceIF.getCloudDevice().getCommands().size();
		try
		{
			DeviceTestSupport.click(DeviceTestSupport.button(panel, "Test latency"));
			final JLabel result = TestStudio.waitFor(() -> {
				for (JLabel label : DeviceTestSupport.inside(panel, JLabel.class))
					if (label.isVisible() && label.getText() != null && label.getText().toLowerCase().endsWith(" seconds)"))
						return label;
				return null;
			});
			// the stand-in cloud answers in process, well under a second
			assertTrue(result.getText().startsWith("Good ("), result.getText());
			List<String> steps = new ArrayList<String>();
			for (String command : deviceIF.getCloudDevice().getCommands().subList(before, deviceIF.getCloudDevice().getCommands().size()))
				if (command.startsWith("latency test "))
					steps.add(command);
			// start, then the small and the big upload (the stand-in session may take them in any order)
			steps.sort(null);
			assertEquals(List.of("latency test 1 (0 bytes)", "latency test 2 (1024 bytes)", "latency test 3 (65536 bytes)"), steps);
			assertTrue(deviceIF.getLatencyStatAvailable());
			assertTrue(DeviceTestSupport.button(panel, "Test latency").isEnabled());
		}
		finally
		{
			panel.cleanup();
			DeviceTestSupport.release(device);
		}
	}
}
