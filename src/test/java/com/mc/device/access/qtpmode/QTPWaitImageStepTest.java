package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.PlaybackTestSupport;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPlaybackDebugFileHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.tab.QTPDeviceTab;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A Wait Image step recorded from a snapshot of the screen finds that screen when "Debug Edit"
 * plays it back, whatever the zoom the device's image is shown at.
 */
class QTPWaitImageStepTest
{
	@Test
	void aSnapshotTakenInTheWaitImageStepIsFoundOnTheScreenInTheDebugWindow() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.hostCommand("Debug Mode"); // No i18n
		DeviceModel device = null;
		final QTPlaybackDebugFileHelper helper = QTPlaybackDebugFileHelper.getInstance();
		new File(System.getProperty("user.home")).mkdirs();
		try
		{
			device = QtpModeSupport.acquire();
			QTPDeviceTab tab = QtpModeSupport.tab(device);
			QtpModeSupport.image(device);
			QtpModeSupport.setRecording(true);
			AbstractButton waitImage = QtpModeSupport.stepButton(frame, Messages.MSG_COMPONENT_WAIT_IMAGE_2);
			SwingUtilities.invokeAndWait(waitImage::doClick);
			SwingUtilities.invokeAndWait(QtpModeSupport.enabledButton(frame, "Take Snapshot")::doClick); // No i18n
			// the page shows the snapshot once it is taken
			TestStudio.waitFor(() -> TestStudio.find(frame, SelectablePhoneSnapshot.class).stream()
					.anyMatch(snapshot -> snapshot.isShowing() && snapshot.isImageLoaded()));
			int before = QTPRecordingSupport.getRecordedSteps().size();
			SwingUtilities.invokeAndWait(QtpModeSupport.enabledButton(frame, "Save")::doClick); // No i18n
			final RecordedStep step = QtpModeSupport.stepAfter(before);
			assertEquals("WaitAndVerify", step.commandName, step.toString()); // No i18n
			assertTrue(step.objectXML.contains("KDAImage") && step.objectXML.contains("\"ImageWidth\" Value=\"720\""), step.objectXML); // No i18n
			QtpModeSupport.setRecording(false);

			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			String shown = TestStudio.waitFor(() -> {
				for (JLabel label : PlaybackTestSupport.findIn(helper, JLabel.class))
				{
					// this step's outcome: found (its helper named) or not found (its image named)
					if (label.getText() != null && (label.getText().contains("HelperWaitImage") || label.getText().contains("Image <"))) // No i18n
					{
						return label.getText();
					}
				}
				return null;
			});
			assertTrue(shown.startsWith("0: "), shown); // SUCCESS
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
