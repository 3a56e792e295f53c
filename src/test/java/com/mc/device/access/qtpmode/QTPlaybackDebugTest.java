package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.PlaybackTestSupport;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPlaybackDebugFileHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.tab.QTPDeviceTab;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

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
		// debug mode is read when the device tab is built
		QtpModeSupport.hostCommand("Debug Mode"); // No i18n
		assertTrue(TestStudio.context().isQTPDebugMode());
		new File(System.getProperty("user.home")).mkdirs();
		DeviceModel device = null;
		final QTPlaybackDebugFileHelper helper = QTPlaybackDebugFileHelper.getInstance();
		try
		{
			device = QtpModeSupport.acquire();
			QTPDeviceTab tab = QtpModeSupport.tab(device);
			final String[] step = QTPPlaybackInQtpModeTest.sendKeysStep(device, "[Home][Back]", 0);
			DeviceIF deviceIF = device.getDeviceIF();
			int keys = deviceIF.getSentKeys().size();
			// the object description and the method call
			QtpModeSupport.runInDebugWindow(tab, device, step[1], step[0]);
			TestStudio.waitFor(() -> deviceIF.getSentKeys().size() >= keys + 2);
			assertEquals(List.of("[Home]", "[Back]"), deviceIF.getSentKeys().subList(keys, deviceIF.getSentKeys().size()));
			String shown = TestStudio.waitFor(() -> {
				for (JLabel label : PlaybackTestSupport.findIn(helper, JLabel.class))
				{
					if (label.getText() != null && label.getText().contains(": "))
					{
						return label.getText();
					}
				}
				return null;
			});
			assertTrue(shown.startsWith("0: "), shown); // SUCCESS

			// the step is kept in the debug file, as QTP would send it
			String kept = new String(Files.readAllBytes(new File(System.getProperty("user.home"), "qtp_playback_debug.xml").toPath()), StandardCharsets.UTF_8);
			assertTrue(kept.contains(String.valueOf(device.getMCD())) && kept.contains("SendKeys"), kept);
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> helper.setVisible(false));
			new File(System.getProperty("user.home"), "qtp_playback_debug.xml").delete();
			QtpModeSupport.release(device);
			QtpModeSupport.hostCommand("Debug Mode"); // No i18n
		}
	}
}
