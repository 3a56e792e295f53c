package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.RecordInteractionButton;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.SendKeysPanel;
import com.mc.studio.MainFrameLite;

import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The host's controls in the slim window: recording started from its Recording menu, and its
 * "Send Keys" command, which opens the send keys panel whose Record button takes the keys pressed
 * on the device.
 */
class QTPHostSendKeysTest
{
	@Test
	void theHostsSendKeysCommandOpensAPanelThatTakesTheKeysPressedOnTheDevice() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			QtpModeSupport.setRecording(true);
			TestStudio.waitFor(() -> "Recording".equals(frame.getQtpModePanel().getModeText())); // No i18n

			QtpModeSupport.hostCommand(MainFrameLite.SEND_KEYS_COMMAND);
			SendKeysPanel panel = TestStudio.waitFor(() -> TestStudio.find(frame, SendKeysPanel.class).stream().filter(SendKeysPanel::isShowing).findFirst().orElse(null));
			RecordInteractionButton record = TestStudio.find(panel, RecordInteractionButton.class).get(0);
			SwingUtilities.invokeAndWait(record::doClick);

			DeviceIF deviceIF = device.getDeviceIF();
			int sent = deviceIF.getSentKeys().size();
			// the Home button of the device's picture (mask 2)
			deviceIF.getKeyManager().sendKeyDownAndUpFromMask(2, device.getHardwareState().orientation);
			JTextArea keys = TestStudio.find(panel, JTextArea.class).get(0);
			TestStudio.waitFor(() -> keys.getText().contains("[Home]"));
			assertEquals(List.of("[Home]"), deviceIF.getSentKeys().subList(sent, deviceIF.getSentKeys().size()));
			SwingUtilities.invokeAndWait(record::doClick);
		});
	}
}
