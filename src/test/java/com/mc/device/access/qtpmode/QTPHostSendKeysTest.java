package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.RecordInteractionButton;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.SendKeysPanel;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The host's controls in the slim window: recording started from its Recording menu, and its
 * "Send Keys" command, which opens the send keys panel in a window of the host; the panel's Record
 * button takes the keys pressed on the device, and OK records them as a SendKeys step.
 */
class QTPHostSendKeysTest
{
	@Test
	void theHostsSendKeysWindowTakesTheKeysPressedOnTheDeviceAndOkRecordsThem() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			QtpModeSupport.setRecording(true);
			TestStudio.waitFor(() -> "Recording".equals(frame.getQtpModePanel().getModeText())); // No i18n

			QtpModeSupport.hostCommand(MainFrameLite.SEND_KEYS_COMMAND);
			SendKeysPanel panel = TestStudio.waitFor(() -> TestStudio.find(SendKeysPanel.class).stream().findFirst().orElse(null));
			RecordInteractionButton record = TestStudio.find(panel, RecordInteractionButton.class).get(0);
			SwingUtilities.invokeAndWait(record::doClick);

			DeviceIF deviceIF = device.getDeviceIF();
			int sent = deviceIF.getSentKeys().size();
			int before = QTPRecordingSupport.getRecordedSteps().size();
			// the Home button of the device's picture (mask 2)
			deviceIF.getKeyManager().sendKeyDownAndUpFromMask(2, device.getHardwareState().orientation);
			JTextArea keys = TestStudio.find(panel, JTextArea.class).get(0);
			TestStudio.waitFor(() -> keys.getText().contains("[Home]"));
			assertEquals(List.of("[Home]"), deviceIF.getSentKeys().subList(sent, deviceIF.getSentKeys().size()));

			// OK records the panel's keys in its input mode (the first, Alpha) as one step, and recording goes on
			SwingUtilities.invokeAndWait(() -> TestStudio.button(SwingUtilities.getWindowAncestor(panel), "OK").doClick()); // No i18n
			RecordedStep step = QtpModeSupport.stepAfter(before);
			assertEquals("SendKeys", step.commandName, step.toString()); // No i18n
			assertTrue(step.commandXML.contains("[Home]") && step.commandXML.contains("Alpha"), step.commandXML); // No i18n
			assertEquals(before + 1, QTPRecordingSupport.getRecordedSteps().size(), QTPRecordingSupport.getRecordedSteps().toString());
			assertEquals("Recording", frame.getQtpModePanel().getModeText()); // No i18n
		});
	}
}
