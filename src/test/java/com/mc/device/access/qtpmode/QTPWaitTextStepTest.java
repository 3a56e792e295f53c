package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport.RecordedStep;
import com.mc.ui.framework.components.images.SelectableImage;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A Wait Text step recorded on the area of a boxed label of the home screen (the box's frame in
 * the area) finds that text when "Debug Edit" plays it back.
 */
class QTPWaitTextStepTest
{
	@Test
	void theTextOfABoxedLabelIsFoundOnTheScreenInTheDebugWindow() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			QtpModeSupport.image(device);
			QtpModeSupport.setRecording(true);
			SwingUtilities.invokeAndWait(QtpModeSupport.stepButton(frame, Messages.MSG_COMPONENT_WAIT_TEXT)::doClick);
			final JTextArea text = TestStudio.waitFor(() -> TestStudio.find(frame, JTextArea.class).stream()
					.filter(JTextArea::isShowing).findFirst().orElse(null));
			SwingUtilities.invokeAndWait(() -> text.setText("Settings")); // No i18n
			SwingUtilities.invokeAndWait(QtpModeSupport.enabledButton(frame, "Take Snapshot")::doClick); // No i18n
			final SelectablePhoneSnapshot snapshot = TestStudio.waitFor(() -> TestStudio.find(frame, SelectablePhoneSnapshot.class).stream()
					.filter(shown -> shown.isShowing() && shown.isImageLoaded()).findFirst().orElse(null));

			// a drag round the "Settings" box of the layout (x 40, y 240, 640 x 90), its frame inside
			final SelectableImage image = TestStudio.find(snapshot, SelectableImage.class).get(0);
			SwingUtilities.invokeAndWait(() -> {
				Point from = image.toComponentPoint(new Point(30, 230));
				Point to = image.toComponentPoint(new Point(700, 340));
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED })
				{
					Point at = id == MouseEvent.MOUSE_PRESSED ? from : to;
					image.dispatchEvent(new MouseEvent(image, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
				}
			});
			final RecordedStep step = QtpModeSupport.saveStep(frame);
			assertEquals("WaitAndVerify", step.commandName, step.toString()); // No i18n
			assertTrue(step.objectXML.contains("\"Settings\""), step.objectXML); // No i18n
			QtpModeSupport.setRecording(false);

			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			String shown = QtpModeSupport.debugResult(result -> result.matches("\\d+: .*")); // the step's result // No i18n
			assertTrue(shown.startsWith("0: "), shown); // SUCCESS
		});
	}
}
