package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A step whose run fails with an error shows that error in "Debug Edit": a Wait Image step saved
 * before any snapshot has no stored image.
 */
class QTPFailedStepShownTest
{
	@Test
	void aWaitImageStepSavedWithoutSnapshotShowsItsErrorInTheDebugWindow() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			QtpModeSupport.setRecording(true);
			AbstractButton waitImage = QtpModeSupport.stepButton(frame, Messages.MSG_COMPONENT_WAIT_IMAGE_2);
			SwingUtilities.invokeAndWait(waitImage::doClick);
			RecordedStep step = QtpModeSupport.saveStep(frame);
			QtpModeSupport.setRecording(false);

			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			String shown = QtpModeSupport.debugResult(text -> text.matches("-?\\d+: .*")); // No i18n
			assertTrue(shown.startsWith("-599: ") && shown.contains("No stored image"), shown); // ERROR_OCCURRED, with its error
		});
	}
}
