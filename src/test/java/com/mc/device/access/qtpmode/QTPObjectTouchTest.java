package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/**
 * Recording object based, a tap on a text of the device's screen layout becomes an object touch of
 * that text.
 */
class QTPObjectTouchTest
{
	@Test
	void aTapOnATextOfTheScreenIsRecordedAsATouchOfThatText() throws Exception
	{
		QtpModeSupport.onTab((device, tab) -> {
			// object based is the editor's default recording mode
			QtpModeSupport.setRecording(true);
			int before = QTPRecordingSupport.getRecordedSteps().size();
			DeviceImage image = QtpModeSupport.image(device);
			Rectangle screen = image.getScreenRectangle();
			// "Chrome" of the Galaxy S10's home screen (x 40-680, y 350-440 of 720x1480)
			QtpModeSupport.click(image, screen.x + 200 * screen.width / 720, screen.y + 395 * screen.height / 1480);
			RecordedStep step = QtpModeSupport.stepAfter(before);
			assertEquals("ObjectTouch", step.commandName, step.toString()); // No i18n
			assertTrue(step.objectXML.contains("Name=\"TextToClick\" Value=\"Chrome\""), step.objectXML); // No i18n
		});
	}
}
