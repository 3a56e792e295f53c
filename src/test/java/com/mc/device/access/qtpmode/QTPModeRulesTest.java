/*
 * Checks two rules of the slim studio, and each test acquires and releases its own device in a
 * try/finally. The first follows the mode strip from editing to recording and back. It then checks
 * that a Home key sent while not recording reaches the device without adding a step, and that
 * releasing the device hides the strip. The second writes debug-step XML to the file the playback
 * debug helper reads and runs the helper on the event thread. It checks that the step's key is
 * sent when a device id is present, and that an empty id gives a "No device ID" result and sends
 * no key.
 */
package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPlaybackDebugFileHelper;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.ui.framework.components.panels.QTPModePanel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The rules the QTP device tab, the mode strip and the playback debug helper follow in the slim
 * studio.
 */
class QTPModeRulesTest
{
	@Test
	void theModeStripFollowsRecordingKeysAreDroppedWhileNotRecordingAndClosingTheTabHidesIt() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		final QTPModePanel strip = frame.getQtpModePanel();
		// The device is held outside the try so the finally block can release it however the test
		// ends.
		DeviceModel device = null;
		try
		{
			device = QtpModeSupport.acquire();
			QtpModeSupport.tab(device);
			// The strip must be visible and in editing mode once the tab is open, before recording
			// starts.
			TestStudio.waitFor(() -> strip.isVisible() && "Editing step".equals(strip.getModeText()));
			QtpModeSupport.startRecordingUiBased(frame);
			TestStudio.waitFor(() -> "Recording".equals(strip.getModeText()));
			QtpModeSupport.stopRecording();
			TestStudio.waitFor(() -> "Editing step".equals(strip.getModeText()));

			// not recording: the key reaches the device but no step is recorded
			DeviceIF deviceIF = device.getDeviceIF();
			int before = QTPRecordingSupport.getRecordedSteps().size();
			int keys = deviceIF.getSentKeys().size();
			deviceIF.getKeyManager().sendKeyDownAndUpFromMask(2, device.getHardwareState().orientation);
			// Nothing signals that a step was not recorded, so a fixed pause gives a late step
			// time to appear before the counts are compared.
			Thread.sleep(1500);
			// Exactly one key must reach the device: 4 keys before gives 5 after.
			assertEquals(keys + 1, deviceIF.getSentKeys().size());
			assertEquals(before, QTPRecordingSupport.getRecordedSteps().size());

			QtpModeSupport.release(device);
			TestStudio.waitFor(() -> !strip.isVisible());
		}
		finally
		{
			QtpModeSupport.release(device);
		}
	}

	@Test
	void theDebugHelperRunsTheFilesStepWhenHiddenAndNothingWithoutADeviceID() throws Exception
	{
		QtpModeSupport.frame();
		new File(System.getProperty("user.home")).mkdirs();
		File file = QtpModeSupport.debugFile();
		final QTPlaybackDebugFileHelper helper = QTPlaybackDebugFileHelper.getInstance();
		DeviceModel device = null;
		try
		{
			device = QtpModeSupport.acquire();
			// sendKeysStep returns the command XML at index 0 and the object XML at index 1, and
			// they go into Command and Object below.
			String[] step = QTPPlaybackInQtpModeTest.sendKeysStep(device, "[Back]", 0);
			DeviceIF deviceIF = device.getDeviceIF();
			int keys = deviceIF.getSentKeys().size();

			// a step QTP left in the debug file, run with the window hidden
			Files.write(file.toPath(), ("<QTPDebugStep MCD=\"" + device.getMCD() + "\"><Object>" + escape(step[1]) + "</Object><Command>"
					+ escape(step[0]) + "</Command></QTPDebugStep>").getBytes(StandardCharsets.UTF_8));
			// testRunCommand runs on the event thread and must pick up the file just written; the
			// step's key arriving on the device shows that it ran.
			SwingUtilities.invokeAndWait(() -> helper.testRunCommand());
			TestStudio.waitFor(() -> deviceIF.getSentKeys().size() > keys);
			assertEquals(List.of("[Back]"), deviceIF.getSentKeys().subList(keys, deviceIF.getSentKeys().size()));
			// The result line is awaited, and a leading "0: " marks success, as in the playback
			// tests.
			QtpModeSupport.debugResult(text -> text.startsWith("0: "));

			// no device ID: nothing runs
			Files.write(file.toPath(), ("<QTPDebugStep MCD=\"\"><Object>" + escape(step[1]) + "</Object><Command>" + escape(step[0])
					+ "</Command></QTPDebugStep>").getBytes(StandardCharsets.UTF_8));
			// The same step is run again with an empty MCD attribute.
			SwingUtilities.invokeAndWait(() -> helper.testRunCommand());
			QtpModeSupport.debugResult(text -> text.startsWith("No device ID"));
			// The short pause lets a wrongly started run send its key before the count is checked;
			// keys + 1 counts only the earlier Back.
			Thread.sleep(500);
			assertEquals(keys + 1, deviceIF.getSentKeys().size());
		}
		finally
		{
			// The debug file is deleted so this step does not stay in it for later runs.
			file.delete();
			QtpModeSupport.release(device);
		}
	}

	/**
	 * Escapes the four XML special characters so the step XML nests as text inside Object and
	 * Command. The ampersand is replaced first so the entities made for the others are not escaped
	 * again: "<a>" becomes "&lt;a&gt;", not "&amp;lt;a&amp;gt;".
	 */
	private static String escape(String xml)
	{
		return xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
