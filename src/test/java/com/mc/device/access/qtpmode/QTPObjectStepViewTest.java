package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPWaitObjectPage;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Each object step's view shows the objects of the device's screen, and a new Wait object step's
 * Object Tree opens them; one picked in the Object Touch step's view is saved with the step and
 * touched when "Debug Edit" plays it back.
 */
class QTPObjectStepViewTest
{
	@Test
	void theObjectStepsShowTheScreensObjectsAndAPickedOneIsTouchedWhenPlayedBack() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.inDebugMode((device, tab) -> {
			QtpModeSupport.setRecording(true);
			List<DeviceLayoutView> seen = new ArrayList<DeviceLayoutView>();
			for (String step : new String[] { "Object Edit", "Object Extract Text", Messages.MSG_COMPONENT_WAIT_OBJECT, "Object Pick", "Object Touch" }) // No i18n
			{
				SwingUtilities.invokeAndWait(QtpModeSupport.stepButton(frame, step)::doClick);
				seen.add(TestStudio.waitFor(() -> TestStudio.find(frame, DeviceLayoutView.class).stream()
						.filter(view -> view.isShowing() && !seen.contains(view) && view.getXml().contains("Messages")).findFirst().orElse(null))); // No i18n
				if (step.equals(Messages.MSG_COMPONENT_WAIT_OBJECT))
				{
					// a new Wait object step (an empty index): its Object Tree opens the device's objects
					Container page = SwingUtilities.getAncestorOfClass(QTPWaitObjectPage.class, seen.get(2));
					SwingUtilities.invokeLater(TestStudio.button(page, "Object Tree")::doClick); // No i18n
					JDialog tree = TestStudio.waitForDialog("Object Tree"); // No i18n
					assertTrue(TestStudio.find(tree, JTree.class).get(0).getRowCount() > 0);
					TestStudio.closeDialogs("Object Tree"); // No i18n
				}
			}

			// a click on "Messages" (x 40-680, y 570-660 of 720x1480) in the Object Touch step's view
			JComponent canvas = TestStudio.find(seen.get(4), JComponent.class).stream().filter(c -> c.getClass().getSimpleName().equals("LayoutCanvas")).findFirst().get(); // No i18n
			double scale = Math.min(canvas.getWidth() / 720.0, canvas.getHeight() / 1480.0);
			SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					(int) (360 * scale), (int) (615 * scale), 1, false, MouseEvent.BUTTON1)));
			RecordedStep step = QtpModeSupport.saveStep(frame);
			assertEquals("ObjectTouch", step.commandName, step.toString()); // No i18n
			assertTrue(step.objectXML.contains("Name=\"TextToClick\" Value=\"Messages\""), step.objectXML); // No i18n
			QtpModeSupport.setRecording(false);

			QtpModeSupport.runRecordedInDebugWindow(tab, step);
			assertTrue(QtpModeSupport.debugResult(result -> result.matches("\\d+: .*")).startsWith("0: ")); // No i18n
			TestStudio.waitFor(() -> "Touch up: 360, 615".equals(device.getDeviceIF().getCloudDevice().getLastInput())); // No i18n
		});
	}
}
