package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPRecordingModePanel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.commands.DeviceCommandList;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Recording web-based (automatic) on the page the Open Browser step opened, the first steps of the
 * session, a tap on the user field and the text typed into it, are saved whole (and what was done
 * on the page before recording started is not recorded): the click on the
 * field picked by its name and a Set of the text; played back, the click is done.
 */
class QTPWebAutomaticRecordingTest
{
	@Test
	void theFirstWebStepsRecordedHoldWhatWasTappedAndTypedAndPlayBack() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			try
			{
				QtpModeSupport.runQTPCommands(device.getMCD(), QTPWebPanelTest.OPEN_BROWSER, QtpModeSupport.deviceXML(device));
				DeviceImage image = QtpModeSupport.image(device);
				Rectangle screen = image.getScreenRectangle();
				// while not recording, a tap on the password field (the third row) and "XY" typed into it
				QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + (240 + 2 * 110 + 45) * screen.height / 1480);
				SwingUtilities.invokeAndWait(() -> ScreenTestSupport.key(image, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'X'));
				TestStudio.waitFor(() -> device.getDeviceIF().getProperty("LAYOUT_XML").contains("[X]")); // No i18n
				QtpModeSupport.startRecording(frame, QTPRecordingModePanel.WEB_BASED);
				int before = QTPRecordingSupport.getRecordedSteps().size();
				// the second row of the page, the user field, then "tess" typed into it
				QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + (240 + 110 + 45) * screen.height / 1480);
				SwingUtilities.invokeAndWait(() -> {
					for (char c : "tess".toCharArray()) // No i18n
					{
						ScreenTestSupport.key(image, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
					}
				});
				RecordedStep click = QtpModeSupport.stepAfter(before);
				RecordedStep set = QtpModeSupport.stepAfter(before + 1);
				QtpModeSupport.stopRecording();

				// both pick the field by its name
				String picked = "<Property Name=\"AttributeValue\" Value=\"user\"/>"; // No i18n
				assertEquals("Click", click.commandName, click.toString()); // No i18n
				assertTrue(click.objectXML.contains(picked), click.objectXML);
				assertEquals("Set", set.commandName, set.toString()); // No i18n
				assertTrue(set.commandXML.contains("value=\"t\"") && set.objectXML.contains(picked), set.toString()); // No i18n

				// played back from the debug window, the click finds the field
				QtpModeSupport.runInDebugWindow(tab, device, click.objectXML, click.commandXML);
				String shown = QtpModeSupport.debugResult(text -> text.contains(": ") && !text.contains("PENDING")); // No i18n
				assertTrue(shown.startsWith("0: "), shown); // SUCCESS
			}
			finally
			{
				DeviceCommandList.getDeviceCommandList(device.getDeviceIF()).killBrowserWait(new StringBuilder());
			}
		});
	}
}
