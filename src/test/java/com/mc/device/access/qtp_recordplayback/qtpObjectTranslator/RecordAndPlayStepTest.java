/*
 * Tests that input recorded on a locked device becomes a QTP step, and that the step's translator
 * plays it back on the same device. Each test first turns QTP recording on through the studio
 * context on the event thread and drives a recorder. It then waits for the next entry in
 * QTPRecordingSupport's recorded steps and gets its translator from the step's XML. Finally it
 * executes the translator and compares the keys, texts or touches that the device interface logged
 * since the play began. Recording is switched off and the device released in finally.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPRecordSendKeyCommand;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPRecordTouchCommand;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Point;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Records what is sent to a locked device into QTP steps, as the QTP device tab does on each
 * device event, and plays the steps back on the device as QTP's playback does.
 */
class RecordAndPlayStepTest
{
	private static final String DEVICE = "iPhone 8 (iOS)";

	@Test
	void keyPressAndTextAreRecordedIntoOneSendKeysStepThatPlaysBackOnTheDevice() throws Exception
	{
		DeviceModel device = TestStudio.acquire(DEVICE, 1);
		try
		{
			// Recording is switched on before any input is sent to the recorder.
			setRecording(true);
			QTPRecordSendKeyCommand recorder = new QTPRecordSendKeyCommand();
			recorder.setMcdAndDeviceName(TestStudio.context(), device.getMCD(), device.getDeviceName(),
					DeviceControllerUtils.retrieveDeviceController(device.getMCD()));
			recorder.setHoldTime(20);
			// Counting the steps first lets stepAfter return the first step this test records,
			// whatever earlier tests left in the list.
			int before = QTPRecordingSupport.getRecordedSteps().size();
			// a key press, then two typed characters within the batching second: one step
			recorder.recordSendKeyCommand("[Home]", 100, "Numeric");
			recorder.recordSendKeyCommand("h", 100, "Alpha");
			recorder.recordSendKeyCommand("i", 100, "Alpha");
			RecordedStep step = StepTestSupport.stepAfter(before);
			assertEquals("SendKeys", step.commandName);
			assertEquals(device.getMCD(), step.mcd);
			// The three calls end as one SendKeys step whose value joins the key and the typed
			// letters: "[Home]" + "h" + "i" gives "[Home]hi".
			assertTrue(step.commandXML.contains("value=\"[Home]hi\""), step.commandXML);

			// The translator is found from the step's own XML, as playback finds it, and must be
			// bound to the recorded device.
			IQTPXMLTranslator translator = StepTestSupport.translatorOf(step);
			assertInstanceOf(SendKeysCommandTranslator.class, translator);
			assertEquals(device.getMCD(), translator.getDeviceID());

			DeviceIF deviceIF = device.getDeviceIF();
			// The counts are taken just before the play, so the sublists below hold only what this
			// play sent.
			int keys = deviceIF.getSentKeys().size();
			int texts = deviceIF.getSentTexts().size();
			QTPExecutionResult result = ((IQTPExecutor) translator).execute(StepTestSupport.apiDevice(device.getMCD()), null);
			assertEquals(QTP_RETURN_CODE.SUCCESS.getValue(), result.getResult(), result.toString());
			// Playing splits the value again: the bracketed key goes to the key log and each
			// letter goes to the text log, in order.
			assertEquals(List.of("[Home]"), deviceIF.getSentKeys().subList(keys, deviceIF.getSentKeys().size()));
			assertEquals(List.of("h", "i"), deviceIF.getSentTexts().subList(texts, deviceIF.getSentTexts().size()));
		}
		finally
		{
			// Switched off in finally so that a failing test does not leave recording on for the
			// next test.
			setRecording(false);
			TestStudio.release(device);
		}
	}

	@Test
	void touchIsRecordedIntoASendTouchStepThatTouchesTheDeviceThere() throws Exception
	{
		DeviceModel device = TestStudio.acquire(DEVICE, 1);
		try
		{
			setRecording(true);
			QTPRecordTouchCommand recorder = new QTPRecordTouchCommand();
			recorder.setMcdAndDeviceName(TestStudio.context(), device.getMCD(), device.getDeviceName(),
					DeviceControllerUtils.retrieveDeviceController(device.getMCD()));
			int before = QTPRecordingSupport.getRecordedSteps().size();
			// The point (120, 45) given to the recorder must reappear in the touches that the
			// played step sends.
			recorder.doRecordCommand(30, new Point(120, 45));
			RecordedStep step = StepTestSupport.stepAfter(before);
			assertEquals("SendTouch", step.commandName);

			IQTPXMLTranslator translator = StepTestSupport.translatorOf(step);
			assertInstanceOf(TouchCommandTranslator.class, translator);

			DeviceIF deviceIF = device.getDeviceIF();
			int touches = deviceIF.getSentTouches().size();
			QTPExecutionResult result = ((IQTPExecutor) translator).execute(StepTestSupport.apiDevice(device.getMCD()), null);
			assertEquals(QTP_RETURN_CODE.SUCCESS.getValue(), result.getResult(), result.toString());
			// One recorded touch plays as a down and then an up at the same coordinates.
			assertEquals(List.of("down 120,45", "up 120,45"), deviceIF.getSentTouches().subList(touches, deviceIF.getSentTouches().size()));
		}
		finally
		{
			setRecording(false);
			TestStudio.release(device);
		}
	}

	/**
	 * Sets the recording flag in the studio context on the Swing event thread and waits for that
	 * to finish, so the flag is set before the caller drives a recorder.
	 */
	private static void setRecording(final boolean on) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				TestStudio.context().setQTPRecordingOn(on);
			}
		});
	}
}
