package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * In QTP debug mode the device tab has a "Debug Edit" button that opens the playback debug window
 * (not modal), where a step is typed and run on the device.
 */
class QTPlaybackDebugTest
{
	@Test
	void aStepTypedInTheDebugWindowRunsOnTheDeviceAndIsKeptInTheDebugFile() throws Exception
	{
		QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			assertTrue(TestStudio.context().isQTPDebugMode());
			final String[] step = QTPPlaybackInQtpModeTest.sendKeysStep(device, "[Home][Back]", 0);
			DeviceIF deviceIF = device.getDeviceIF();
			int keys = deviceIF.getSentKeys().size();
			// the object description and the method call
			QtpModeSupport.runInDebugWindow(tab, device, step[1], step[0]);
			TestStudio.waitFor(() -> deviceIF.getSentKeys().size() >= keys + 2);
			assertEquals(List.of("[Home]", "[Back]"), deviceIF.getSentKeys().subList(keys, deviceIF.getSentKeys().size()));
			String shown = QtpModeSupport.debugResult(text -> text.contains(": "));
			assertTrue(shown.startsWith("0: "), shown); // SUCCESS

			// the step is kept in the debug file, as QTP would send it
			String kept = new String(Files.readAllBytes(QtpModeSupport.debugFile().toPath()), StandardCharsets.UTF_8);
			assertTrue(kept.contains(String.valueOf(device.getMCD())) && kept.contains("SendKeys"), kept);
		});
	}
}
