/*
 * Records a screen touch through the Send Keys panel's Record button in debug mode, confirms the
 * panel with OK to get the recorded step, and replays the step in the debug window. The checks
 * compare the touch sent during recording with the step's keys and with the touches and keys the
 * playback sends.
 */
package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.RecordInteractionButton;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.SendKeysPanel;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A touch on the screen taken by the Send Keys panel's Record button is kept in the step's keys,
 * and "Debug Edit" plays it back as a touch of the device there.
 */
class QTPSendKeysTouchPlaybackTest
{
	@Test
	void aTouchTakenBySendKeysRecordIsPlayedBackAsATouch() throws Exception
	{
		QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			DeviceImage image = QtpModeSupport.image(device);
			QtpModeSupport.setRecording(true);
			// The panel opens from a host command, so it is waited for before its Record button is
			// clicked.
			QtpModeSupport.hostCommand(MainFrameLite.SEND_KEYS_COMMAND);
			SendKeysPanel panel = TestStudio.waitFor(() -> TestStudio.find(SendKeysPanel.class).stream().findFirst().orElse(null));
			SwingUtilities.invokeAndWait(TestStudio.find(panel, RecordInteractionButton.class).get(0)::doClick);
			Rectangle screen = image.getScreenRectangle();
			// The point 108,888 on the 720x1480 screen is scaled to the image; with a screen 360
			// pixels wide, for example, x is screen.x + 54.
			QtpModeSupport.click(image, screen.x + screen.width * 108 / 720, screen.y + screen.height * 888 / 1480);
			JTextArea keys = TestStudio.find(panel, JTextArea.class).get(0);
			// OK is pressed only once the keys text holds a Touch token, so the saved step has the
			// touch in it.
			TestStudio.waitFor(() -> keys.getText().contains("[Touch:")); // No i18n
			// Counting just before OK makes stepAfter wait for the step that OK adds.
			int before = QTPRecordingSupport.getRecordedSteps().size();
			SwingUtilities.invokeAndWait(() -> TestStudio.button(SwingUtilities.getWindowAncestor(panel), "OK").doClick()); // No i18n
			RecordedStep step = QtpModeSupport.stepAfter(before);
			QtpModeSupport.setRecording(false);

			DeviceIF deviceIF = device.getDeviceIF();
			// The device's last touch from recording, with its three-character prefix dropped,
			// gives the device coordinates the step must hold.
			String touched = deviceIF.getSentTouches().get(deviceIF.getSentTouches().size() - 1).substring(3); // "up x,y"
			assertTrue(step.commandXML.contains("[Touch:" + touched + "]"), step.commandXML); // No i18n
			int touches = deviceIF.getSentTouches().size();
			int sentKeys = deviceIF.getSentKeys().size();
			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			String shown = QtpModeSupport.debugResult(text -> text.contains(": ")); // No i18n
			assertTrue(shown.startsWith("0: "), shown); // SUCCESS
			// Playback must add exactly a down and an up at the recorded point.
			assertEquals(List.of("down " + touched, "up " + touched), deviceIF.getSentTouches().subList(touches, deviceIF.getSentTouches().size())); // No i18n
			// No key may be sent, so the touch is played as a touch and not as a key.
			assertEquals(sentKeys, deviceIF.getSentKeys().size(), deviceIF.getSentKeys().toString());
		});
	}
}
