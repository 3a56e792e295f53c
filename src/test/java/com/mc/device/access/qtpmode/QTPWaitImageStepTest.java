package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A Wait Image step recorded from a snapshot of the screen finds that screen when "Debug Edit"
 * plays it back, whatever the zoom the device's image is shown at, and fails once the screen has changed.
 */
class QTPWaitImageStepTest
{
	@Test
	void aSnapshotTakenInTheWaitImageStepIsFoundOnTheScreenInTheDebugWindow() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			QtpModeSupport.image(device);
			QtpModeSupport.setRecording(true);
			AbstractButton waitImage = QtpModeSupport.stepButton(frame, Messages.MSG_COMPONENT_WAIT_IMAGE_2);
			SwingUtilities.invokeAndWait(waitImage::doClick);
			SwingUtilities.invokeAndWait(QtpModeSupport.enabledButton(frame, "Take Snapshot")::doClick); // No i18n
			// the page shows the snapshot once it is taken
			TestStudio.waitFor(() -> TestStudio.find(frame, SelectablePhoneSnapshot.class).stream()
					.anyMatch(snapshot -> snapshot.isShowing() && snapshot.isImageLoaded()));
			final RecordedStep step = QtpModeSupport.saveStep(frame);
			assertEquals("WaitAndVerify", step.commandName, step.toString()); // No i18n
			assertTrue(step.objectXML.contains("KDAImage") && step.objectXML.contains("\"ImageWidth\" Value=\"720\""), step.objectXML); // No i18n
			QtpModeSupport.setRecording(false);

			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			// this step's outcome: found (its helper named) or not found (its image named)
			String shown = QtpModeSupport.debugResult(text -> (text.contains("HelperWaitImage") || text.contains("Image <"))); // No i18n
			assertTrue(shown.startsWith("0: "), shown); // SUCCESS

			// a key changes the screen's last input: the whole screen is no longer there (waited for 1 s)
			device.getDeviceIF().getKeyManager().sendKeyDownAndUpFromMask(2, device.getHardwareState().orientation);
			QtpModeSupport.runInDebugWindow(tab, device, step.objectXML, step.commandXML.replace("value=\"30\"", "value=\"1\"")); // No i18n
			shown = QtpModeSupport.debugResult(text -> (text.contains("HelperWaitImage") || text.contains("Image <"))); // No i18n
			assertTrue(shown.startsWith("-504: "), shown); // IMAGE_NOT_FOUND
		});
	}
}
