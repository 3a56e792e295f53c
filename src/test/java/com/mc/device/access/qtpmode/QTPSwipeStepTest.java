package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * While recording, a Ctrl-drag over the device's screen swipes the device and is recorded as a
 * swipe step, which "Debug Edit" plays back on the device.
 */
class QTPSwipeStepTest
{
	@Test
	void aDragOverTheScreenIsRecordedAsASwipeAndPlayedBackInTheDebugWindow() throws Exception
	{
		QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			DeviceImage image = QtpModeSupport.image(device);
			QtpModeSupport.setRecording(true);
			DeviceIF deviceIF = device.getDeviceIF();
			int swipes = deviceIF.getSentSwipes().size();
			int before = QTPRecordingSupport.getRecordedSteps().size();

			// from three quarters down the screen to one quarter, Ctrl held (the gesture)
			Rectangle screen = image.getScreenRectangle();
			int x = screen.x + screen.width / 2;
			int from = screen.y + screen.height * 3 / 4;
			int to = screen.y + screen.height / 4;
			mouse(image, MouseEvent.MOUSE_PRESSED, x, from);
			for (int i = 1; i <= 4; i++)
			{
				mouse(image, MouseEvent.MOUSE_DRAGGED, x, from + (to - from) * i / 4);
			}
			mouse(image, MouseEvent.MOUSE_RELEASED, x, to);
			final RecordedStep step = QtpModeSupport.stepAfter(before);
			assertEquals("Swipe", step.commandXML.replaceAll(".*name=\"([^\"]*)\".*", "$1"), step.toString()); // No i18n
			assertTrue(step.objectXML.contains("KDAGesture") && step.objectXML.contains("\"y1\" Value=\"1110\"") && step.objectXML.contains("\"y2\" Value=\"370\""), step.objectXML); // No i18n
			TestStudio.waitFor(() -> deviceIF.getSentSwipes().size() == swipes + 1);
			QtpModeSupport.setRecording(false);

			// played back from the debug window, the step swipes the device again
			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			TestStudio.waitFor(() -> deviceIF.getSentSwipes().size() == swipes + 2);
			assertTrue(deviceIF.getSentSwipes().get(swipes + 1).startsWith("360,1110->360,370"), deviceIF.getSentSwipes().toString()); // No i18n
		});
	}

	private static void mouse(final DeviceImage image, final int id, final int x, final int y) throws Exception
	{
		final int modifiers = id == MouseEvent.MOUSE_RELEASED ? InputEvent.CTRL_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;
		SwingUtilities.invokeAndWait(() -> image.dispatchEvent(new MouseEvent(image, id, System.currentTimeMillis(), modifiers, x, y,
				id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1)));
	}
}
