/*
 * Tests full playback of QTP steps, with QTPTestCaseInterpreter.doRunQTPCommand run on a
 * QTPTestExecutor that returns a QTPExecutionResult. Steps come either from a command panel
 * clicked on the Swing event thread, whose saved step is picked up from QTPRecordingSupport, or
 * from sendKeysStep, which writes a SendKeys step's command and object XML through its translator.
 * The tests cover an orientation step, a key step, the failure codes for an unknown device and an
 * unknown method, and a stop request during a slow step. Devices are acquired through
 * PlaybackTestSupport and released in finally.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.playback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.DataNode;
import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPHardwareOrientationCommandTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacade;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTP_RETURN_CODE;
import com.mc.device.access.qtp_recordplayback.ui.PlaybackTestSupport;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPHardwareCommandPanel;
import com.mc.script.commands.element.SendKeys;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

/**
 * Steps built in the command panels, or recorded, played back as QTP plays them: through
 * QTPTestCaseInterpreter on the playback executor, against the locked stand-in device.
 */
class QTPPlaybackTest
{
	@Test
	void anOrientationStepBuiltInItsPanelIsRecordedAndPlayedBackOnTheDevice() throws Exception
	{
		// Null until acquired, so finally can tell whether there is an orientation to reset;
		// release gets the variable either way.
		DeviceModel device = null;
		try
		{
			device = PlaybackTestSupport.acquire();
			// the VX8300 is a flip phone (IsFlipControl in the data): its orientation is the flip's
			final DeviceController controller = TestStudio.context().retreiveController(device);
			// The step count before the panel is saved tells stepAfter which step belongs to this
			// test.
			final int before = QTPRecordingSupport.getRecordedSteps().size();
			// The panel is built and clicked on the event thread; the step it saves is then waited
			// for on this thread.
			PlaybackTestSupport.onEventThread(() -> {
				QTPHardwareCommandPanel panel = new QTPCommandPanelFactory(controller, TestStudio.context()).createQTPHardwareCommandPanel();
				PlaybackTestSupport.button(panel, "Close flip").doClick();
				PlaybackTestSupport.button(panel, "Save").doClick();
				return panel;
			});
			RecordedStep step = stepAfter(before);
			assertEquals(device.getMCD(), step.mcd);

			// The step must resolve to the orientation translator bound to this device before it
			// is played.
			IQTPXMLTranslator translator = QTPXMLFacade.getInstance().getTranslator(step.objectXML, step.commandXML);
			assertInstanceOf(QTPHardwareOrientationCommandTranslator.class, translator, step.toString());
			assertEquals(device.getMCD(), translator.getDeviceID());

			QTPExecutionResult result = play(device.getMCD(), step.commandXML, step.objectXML);
			assertEquals(QTP_RETURN_CODE.SUCCESS.getValue(), result.getResult(), result.getResultString());
			assertEquals(1, device.getDeviceIF().getCloudDevice().getOrientation()); // closed vertical
			// A successful play also carries a screen image string.
			assertNotNull(result.getImageString());
		}
		finally
		{
			if (device != null)
			{
				// The orientation is set back to 0 before release, so later tests do not find the
				// device in the state this test left it.
				device.getDeviceIF().getCloudDevice().setOrientation(0);
			}
			PlaybackTestSupport.release(device);
		}
	}

	@Test
	void aRecordedSendKeysStepSendsItsKeysToTheDevice() throws Exception
	{
		DeviceModel device = null;
		try
		{
			device = PlaybackTestSupport.acquire();
			// Two bracketed keys with no delay; after the play both must appear, in order, in the
			// key log.
			String[] step = sendKeysStep(device, "[Select][Power]", 0);
			int sent = device.getDeviceIF().getSentKeys().size();

			QTPExecutionResult result = play(device.getMCD(), step[0], step[1]);
			assertEquals(QTP_RETURN_CODE.SUCCESS.getValue(), result.getResult(), result.getResultString());
			List<String> keys = device.getDeviceIF().getSentKeys();
			assertEquals(List.of("[Select]", "[Power]"), keys.subList(sent, keys.size()));
		}
		finally
		{
			PlaybackTestSupport.release(device);
		}
	}

	@Test
	void aStepOnAnUnknownDeviceOrWithAnUnknownMethodFails() throws Exception
	{
		// The device is only looked up, not acquired.
		TestStudio.start();
		DeviceModel device = TestStudio.device("VX8300 (BREW)");
		String[] step = sendKeysStep(device, "[Select]", 0);

		// Only the object XML is pointed at 5999. The assertFalse makes sure the text held 5004,
		// so the step really changed; playing it must report DEVICE_DISCONNECTED.
		String otherDevice = step[1].replace("5004", "5999");
		assertFalse(otherDevice.equals(step[1]), step[1]);
		QTPExecutionResult result = play(5999, step[0], otherDevice);
		assertEquals(QTP_RETURN_CODE.DEVICE_DISCONNECTED.getValue(), result.getResult(), result.getResultString());

		// A method name that no translator knows gives ERROR_OCCURRED, not an exception.
		result = play(device.getMCD(), step[0].replace("SendKeys", "NoSuchMethod"), step[1]);
		assertEquals(QTP_RETURN_CODE.ERROR_OCCURRED.getValue(), result.getResult(), result.getResultString());
	}

	@Test
	void stoppingARunningStepReportsStoppedByUser() throws Exception
	{
		DeviceModel device = null;
		try
		{
			device = PlaybackTestSupport.acquire();
			// two keys five seconds apart
			final String[] step = sendKeysStep(device, "[Select][Select]", 5000);
			// One executor is shared by this thread and the stopper thread, which calls
			// stopCurrentRunItem on it.
			final QTPTestExecutor executor = new QTPTestExecutor();
			final int mcd = device.getMCD();
			final int sent = device.getDeviceIF().getSentKeys().size();
			final DeviceModel held = device;
			// The stopper waits until the first key reaches the device and then stops the run
			// during the 5000 delay before the second key.
			new Thread(() -> {
				try
				{
					TestStudio.waitFor(() -> held.getDeviceIF().getSentKeys().size() > sent);
				}
				catch (Exception e)
				{
					// the run is then not stopped and the assertion below fails
				}
				executor.stopCurrentRunItem();
			}).start();
			long start = System.currentTimeMillis();
			// The same call as play, but on the shared executor so that the stop request reaches
			// this run.
			QTPExecutionResult result = executor.executeTest(() -> QTPTestCaseInterpreter.doRunQTPCommand(mcd, step[0], step[1]));
			assertEquals(QTP_RETURN_CODE.STOPPED_BY_USER.getValue(), result.getResult(), result.getResultString());
			// Less than 4000 ms, although the step's delay alone is 5000: the stop cut the run
			// short.
			assertTrue(System.currentTimeMillis() - start < 4000);
			// Exactly one more key: the second key of the step was never sent.
			assertEquals(sent + 1, device.getDeviceIF().getSentKeys().size());
		}
		finally
		{
			PlaybackTestSupport.release(device);
		}
	}

	/** Plays the step as QTPTestCaseInterpreter.runQTPCommands does, on the playback executor. */
	static QTPExecutionResult play(final int mcd, final String commandXML, final String objectXML)
	{
		// Each play gets a new executor and returns the result that the executor gives for the
		// call.
		return new QTPTestExecutor().executeTest(() -> QTPTestCaseInterpreter.doRunQTPCommand(mcd, commandXML, objectXML));
	}

	/** {command XML, object XML} of a SendKeys step, written as the key recorder writes them. */
	static String[] sendKeysStep(DeviceModel device, String keys, int delay)
	{
		// The keys use Numeric mode, a hold of 10 and the given delay; a delay of 5000 spaces the
		// two keys of the stop test five seconds apart.
		SendKeys sendKeys = new SendKeys(null, false);
		sendKeys.setVkeyString(keys);
		sendKeys.setKeyMode("Numeric");
		sendKeys.setHoldTime(10);
		sendKeys.setDelayTime(delay);
		DataNode dataNode = sendKeys.toDataNode(true);
		IQTPXMLTranslator translator = QTPDevice.qtpXMLTranslatorFactory(device.getMCD(), device.getDeviceName(), dataNode);
		// Command XML first, then object XML, the order in which play and doRunQTPCommand take
		// them.
		return new String[] { translator.getMethodParameters("SendKeys"), translator.convertToQTP("DAImage", true) };
	}

	/**
	 * The same wait as StepTestSupport.stepAfter, but without the explicit timeout that one passes
	 * to waitFor.
	 */
	private static RecordedStep stepAfter(final int before) throws Exception
	{
		return TestStudio.waitFor(new Callable<RecordedStep>()
		{
			public RecordedStep call()
			{
				List<RecordedStep> steps = QTPRecordingSupport.getRecordedSteps();
				return steps.size() > before ? steps.get(before) : null;
			}
		});
	}
}
