package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.tab.QTPDeviceTab;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;
import com.mc.ui.framework.components.buttons.CloseButton;

import java.awt.Point;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * In the slim studio of the QTP add-in, an acquired device opens its QTP device tab, and with
 * recording on, what the user does on the device becomes QTP steps.
 */
class QTPDeviceTabRecordingTest
{
	@Test
	void aKeyAndATouchOnTheDeviceBecomeOneStepEachWhileRecording() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			// the tab puts the slim window's mode strip in editing mode
			TestStudio.waitFor(() -> "Editing step".equals(frame.getQtpModePanel().getModeText()) && frame.getQtpModePanel().isVisible());
			QtpModeSupport.startRecordingUiBased(frame);
			TestStudio.waitFor(() -> "Recording".equals(frame.getQtpModePanel().getModeText()));

			DeviceIF deviceIF = device.getDeviceIF();
			int before = QTPRecordingSupport.getRecordedSteps().size();
			int keys = deviceIF.getSentKeys().size();
			// the Home button of the device's picture (mask 2)
			deviceIF.getKeyManager().sendKeyDownAndUpFromMask(2, device.getHardwareState().orientation);
			RecordedStep keyStep = QtpModeSupport.stepAfter(before);
			assertEquals("SendKeys", keyStep.commandName, keyStep.toString());
			assertEquals(device.getMCD(), keyStep.mcd);
			assertTrue(keyStep.commandXML.contains("[Home]"), keyStep.commandXML);
			assertEquals(List.of("[Home]"), deviceIF.getSentKeys().subList(keys, deviceIF.getSentKeys().size()));

			DeviceImage image = QtpModeSupport.image(device);
			Point centre = QtpModeSupport.screenCentre(image);
			int touches = deviceIF.getSentTouches().size();
			QtpModeSupport.click(image, centre.x, centre.y);
			RecordedStep touchStep = QtpModeSupport.stepAfter(before + 1);
			// every touch is recorded automatically as a find-and-touch of the image around it
			assertEquals("FindAndTouch", touchStep.commandName, touchStep.toString());
			assertEquals(device.getMCD(), touchStep.mcd);
			assertEquals(2, deviceIF.getSentTouches().size() - touches);
			// one step each: nothing else records the same input
			Thread.sleep(1500);
			assertEquals(before + 2, QTPRecordingSupport.getRecordedSteps().size(), QTPRecordingSupport.getRecordedSteps().toString());
		});
	}

	@Test
	void aKeyIsStillRecordedAfterTheUserCancelsClosingTheTab() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			QtpModeSupport.startRecordingUiBased(frame);
			TestStudio.waitFor(() -> "Recording".equals(frame.getQtpModePanel().getModeText()));

			// the tab's close button asks to release the device; the user cancels
			TestStudio.clickLater(TestStudio.find(tab.getTabComponent(), CloseButton.class).get(0));
			String question = "Are you sure you want to release " + device.getDeviceName();
			TestStudio.click(TestStudio.waitForButton(TestStudio.waitForDialog(question), "Cancel"));
			TestStudio.waitFor(() -> TestStudio.dialog(question) == null);

			int before = QTPRecordingSupport.getRecordedSteps().size();
			device.getDeviceIF().getKeyManager().sendKeyDownAndUpFromMask(2, device.getHardwareState().orientation);
			RecordedStep keyStep = QtpModeSupport.stepAfter(before);
			assertEquals("SendKeys", keyStep.commandName, keyStep.toString());
		});
	}
}
