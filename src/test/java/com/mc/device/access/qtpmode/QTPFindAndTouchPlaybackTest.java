package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Rectangle;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A touch recorded (UI based) on a row of the device's screen becomes a find-and-touch of the
 * image around it, which "Debug Edit" plays back on that row, wherever the device was touched since.
 */
class QTPFindAndTouchPlaybackTest
{
	@Test
	void aRecordedTouchOnTheMessagesRowIsPlayedBackOnThatRow() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			DeviceImage image = QtpModeSupport.image(device);
			Rectangle screen = image.getScreenRectangle();
			QtpModeSupport.startRecordingUiBased(frame);
			int before = QTPRecordingSupport.getRecordedSteps().size();
			// the "Messages" row of the 720x1480 home screen (y 570 to 660)
			QtpModeSupport.click(image, screen.x + screen.width * 185 / 720, screen.y + screen.height * 615 / 1480);
			RecordedStep step = QtpModeSupport.stepAfter(before);
			assertEquals("FindAndTouch", step.commandName, step.toString()); // No i18n
			QtpModeSupport.stopRecording();
			DeviceIF deviceIF = device.getDeviceIF();
			String recorded = deviceIF.getSentTouches().get(deviceIF.getSentTouches().size() - 1);
			// then the "Settings" row, not recorded
			QtpModeSupport.click(image, screen.x + screen.width / 2, screen.y + screen.height * 285 / 1480);
			int touches = deviceIF.getSentTouches().size();

			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			String shown = QtpModeSupport.debugResult(text -> text.contains("AdvancedFindAndTouch") || text.contains("Image <")); // No i18n
			assertTrue(shown.startsWith("0: "), shown); // SUCCESS
			TestStudio.waitFor(() -> deviceIF.getSentTouches().size() >= touches + 2);
			assertEquals(List.of(recorded.replace("up", "down"), recorded), deviceIF.getSentTouches().subList(touches, touches + 2)); // No i18n
		});
	}
}
