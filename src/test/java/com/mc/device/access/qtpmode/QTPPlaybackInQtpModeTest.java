/*
 * Plays QTP command and object XML on the acquired device through QtpModeSupport.runQTPCommands
 * and checks the device's log of sent keys. One test records a Back press with UI based recording,
 * replays the recorded step, and expects success, exactly that key and a screenshot in the result.
 * The other builds a two-key SendKeys step with sendKeysStep, runs it on a worker thread, clicks
 * Stop run after the first key, and then checks the stop code, the timing and that a later step
 * still succeeds.
 */
package com.mc.device.access.qtpmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.DataNode;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTP_RETURN_CODE;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.script.commands.element.SendKeys;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Steps played back as QTP plays them in the slim studio: through
 * QTPTestCaseInterpreter.runQTPCommands, which hands its executor to the mode strip's Stop button.
 */
class QTPPlaybackInQtpModeTest
{
	@Test
	void aKeyRecordedOnTheDevicePlaysBackOnIt() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			QtpModeSupport.startRecordingUiBased(frame);
			DeviceIF deviceIF = device.getDeviceIF();
			int before = QTPRecordingSupport.getRecordedSteps().size();
			deviceIF.getKeyManager().sendKeyDownAndUpFromMask(1, device.getHardwareState().orientation); // Back
			RecordedStep step = QtpModeSupport.stepAfter(before);
			QtpModeSupport.stopRecording();

			// The count is taken after recording, so the sublist below holds only the keys the
			// replay sent and not the recorded press.
			int keys = deviceIF.getSentKeys().size();
			QTPExecutionResult result = QtpModeSupport.runQTPCommands(step.mcd, step.commandXML, step.objectXML);
			assertEquals(QTP_RETURN_CODE.SUCCESS.getValue(), result.getResult(), result.getResultString());
			assertEquals(List.of("[Back]"), deviceIF.getSentKeys().subList(keys, deviceIF.getSentKeys().size()));
			// The result must carry a non-empty image string as well as the success code.
			assertTrue(result.getImageString() != null && !result.getImageString().isEmpty());
		});
	}

	@Test
	void theModeStripsStopButtonStopsARunningStep() throws Exception
	{
		MainFrameLite frame = QtpModeSupport.frame();
		QtpModeSupport.onTab((device, tab) -> {
			final DeviceIF deviceIF = device.getDeviceIF();
			// two keys five seconds apart
			final String[] step = sendKeysStep(device, "[Home][Home]", 5000);
			final int keys = deviceIF.getSentKeys().size();
			final int mcd = device.getMCD();
			// The worker stores either the result or its exception here, so the main thread can
			// report whichever it got.
			final AtomicReference<Object> outcome = new AtomicReference<Object>();
			// runQTPCommands blocks until the step ends, so it runs off this thread to leave the
			// test free to press Stop during the step's 5000 ms delay.
			Thread run = new Thread(() -> {
				try
				{
					outcome.set(QtpModeSupport.runQTPCommands(mcd, step[0], step[1]));
				}
				catch (Exception e)
				{
					outcome.set(e);
				}
			});
			long start = System.currentTimeMillis();
			run.start();
			// Waiting for the first Home key puts the Stop click inside the gap before the second
			// one.
			TestStudio.waitFor(() -> deviceIF.getSentKeys().size() > keys);
			final AbstractButton stop = QtpModeSupport.enabledButton(frame.getQtpModePanel(), "Stop run");
			SwingUtilities.invokeAndWait(() -> stop.doClick());
			// The join is bounded at 10 seconds; if the run has not ended by then, outcome is
			// still null and the next assertion fails showing "null".
			run.join(10000);
			assertTrue(outcome.get() instanceof QTPExecutionResult, String.valueOf(outcome.get()));
			QTPExecutionResult result = (QTPExecutionResult) outcome.get();
			assertEquals(QTP_RETURN_CODE.STOPPED_BY_USER.getValue(), result.getResult(), result.getResultString());
			// Under 4500 ms means the run ended before the 5000 ms delay could have run out.
			assertTrue(System.currentTimeMillis() - start < 4500);
			// The pause gives a second Home key time to arrive, so the count of keys + 1 shows
			// that only the first key was sent.
			Thread.sleep(500);
			assertEquals(keys + 1, deviceIF.getSentKeys().size());

			// the next step runs on a fresh executor
			String[] next = sendKeysStep(device, "[Back]", 0);
			result = QtpModeSupport.runQTPCommands(mcd, next[0], next[1]);
			assertEquals(QTP_RETURN_CODE.SUCCESS.getValue(), result.getResult(), result.getResultString());
			assertEquals("[Back]", deviceIF.getSentKeys().get(deviceIF.getSentKeys().size() - 1));
		});
	}

	/** {command XML, object XML} of a SendKeys step, as the key recorder writes them. */
	static String[] sendKeysStep(DeviceModel device, String keys, int delay)
	{
		// Hold time 10 and the caller's delay go into the step; its DataNode is then translated
		// for the device's MCD and name, giving the "SendKeys" method parameters as command XML
		// and the "DAImage" QTP conversion as object XML.
		SendKeys sendKeys = new SendKeys(null, false);
		sendKeys.setVkeyString(keys);
		sendKeys.setKeyMode("Numeric");
		sendKeys.setHoldTime(10);
		sendKeys.setDelayTime(delay);
		DataNode dataNode = sendKeys.toDataNode(true);
		IQTPXMLTranslator translator = QTPDevice.qtpXMLTranslatorFactory(device.getMCD(), device.getDeviceName(), dataNode);
		return new String[] { translator.getMethodParameters("SendKeys"), translator.convertToQTP("DAImage", true) };
	}
}
