/*
 * Tests the script recorder. A ScriptRecordingOperation is taken by name from a
 * ScriptRecordingManager and given a listener. It is then started on a locked device, fed input
 * through the device's KeyManager, and stopped. The Events listener collects "started", each
 * RecordingEvent and "stopped" in the order they arrive, and the tests compare that list once
 * "stopped" has come. The second test also sets touch-sequence mode and checks that starting needs
 * a locked device and an idle operation. Each operation is cleared by name and each device
 * released in finally.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.KeyManager;
import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder.ScriptRecordingEventListener.KeySentEvent;
import com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder.ScriptRecordingEventListener.KeySequenceSentEvent;
import com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder.ScriptRecordingEventListener.RecordingEvent;
import com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder.ScriptRecordingEventListener.SwipeSentEvent;
import com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder.ScriptRecordingEventListener.TextSentEvent;
import com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder.ScriptRecordingEventListener.TouchSentEvent;
import com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder.ScriptRecordingEventListener.TouchSequenceSentEvent;
import com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder.ScriptRecordingEventListener.VerificationEvent;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * Records the keys, touches, text and swipes sent to a locked device through the script recorder.
 */
class ScriptRecordingTest
{
	private static final String DEVICE = "iPhone 8 (iOS)";

	@Test
	void inputSentToALockedDeviceIsRecordedInOrderUntilTheRecordingStops() throws Exception
	{
		ScriptRecordingManager manager = new ScriptRecordingManager();
		// The operation is kept under this name, the same name that is cleared in finally.
		ScriptRecordingOperation recording = manager.retrieveRecordingOperation("t5/every-touch");
		final Events events = new Events();
		recording.addListener(events);
		DeviceModel device = TestStudio.acquire(DEVICE, 1);
		try
		{
			// Recording starts only after the device is acquired and locked.
			recording.startRecording(device);
			KeyManager keys = device.getDeviceIF().getKeyManager();
			// A key down and up make one key event, with the key name in brackets.
			keys.sendKeyboardDown("Home");
			keys.sendKeyboardUp("Home");
			// A touch down and up at one point make a single touch event at that location.
			keys.sendTouchDown(120, 45, false, 0);
			keys.sendTouchUp(120, 45, 0);
			keys.sendKeyboard('h');
			// A swipe keeps its start and end points: (10, 300) to (10, 100).
			keys.sendSwipe(new Point(10, 300), new Point(10, 100), 400, 5, false, 0);
			// Two fast keys arrive as one key-sequence event, each bracketed: "1" and "2" become
			// "[1]" and "[2]".
			keys.sendFastKey("1");
			keys.sendFastKey("2");
			recording.stopRecording();
			// Sent after stopRecording, so it must not show up; the count of seven entries checks
			// that.
			keys.sendKeyboardDown("Back");
			// Events arrive on other threads, so the list is read only after waitForStop.
			events.waitForStop();

			List<Object> recorded = events.all;
			assertEquals("started", recorded.get(0));
			assertEquals("[Home]", ((KeySentEvent) recorded.get(1)).getKey());
			assertEquals(new Point(120, 45), ((TouchSentEvent) recorded.get(2)).getLocation());
			assertEquals("h", ((TextSentEvent) recorded.get(3)).getText());
			SwipeSentEvent swipe = (SwipeSentEvent) recorded.get(4);
			assertEquals(new Point(10, 300), swipe.getStartLocation());
			assertEquals(new Point(10, 100), swipe.getEndLocation());
			assertEquals(List.of("[1]", "[2]"), ((KeySequenceSentEvent) recorded.get(5)).getKeys());
			assertEquals("stopped", recorded.get(6));
			// Seven entries: started, the five input events and stopped.
			assertEquals(7, recorded.size(), recorded.toString());
			assertTrue(device.getDeviceIF().getSentKeys().contains("[Home]"));
		}
		finally
		{
			manager.clearRecording("t5/every-touch");
			TestStudio.release(device);
		}
	}

	@Test
	void touchSequencesAndBracketedKeysAreBatchedAndRecordingNeedsALockedIdleRecorder() throws Exception
	{
		ScriptRecordingManager manager = new ScriptRecordingManager();
		final ScriptRecordingOperation recording = manager.retrieveRecordingOperation("t5/sequence");
		final Events events = new Events();
		recording.addListener(events);
		// In touch-sequence mode the two touch downs below become one TouchSequenceSentEvent with
		// both points in order.
		recording.getScriptRecordingOptions().setRecordingMode(ScriptRecordingOptions.TouchRecordingMode.RECORD_TOUCH_SEQUENCE);
		final DeviceModel unlocked = TestStudio.device("Galaxy S10 (Android)");
		assertFalse(unlocked.isLocked());
		// Starting on an unlocked device and asking for a verification while not recording both
		// throw IllegalStateException, and the operation stays idle.
		assertThrows(IllegalStateException.class, () -> recording.startRecording(unlocked));
		assertThrows(IllegalStateException.class, () -> recording.requestVerification());
		assertFalse(recording.isRecording());

		final DeviceModel device = TestStudio.acquire(DEVICE, 1);
		try
		{
			recording.startRecording(device);
			// A second start while recording also throws.
			assertThrows(IllegalStateException.class, () -> recording.startRecording(device));
			KeyManager keys = device.getDeviceIF().getKeyManager();
			keys.sendTouchDown(5, 6, false, 0);
			keys.sendTouchDown(7, 8, false, 0);
			// a one-letter key in brackets joins the key batch as the bare letter
			keys.sendKeyboardDown("A");
			// The verification comes after the pending key batch, so it is recorded between the
			// batch and "stopped".
			recording.requestVerification();
			recording.stopRecording();
			events.waitForStop();

			List<Object> recorded = events.all;
			assertEquals(List.of(new Point(5, 6), new Point(7, 8)), ((TouchSequenceSentEvent) recorded.get(1)).getLocations());
			KeySequenceSentEvent keySequence = (KeySequenceSentEvent) recorded.get(2);
			assertEquals(List.of("A"), keySequence.getKeys());
			// The key sequence carries the device's current key mode.
			assertEquals(device.getKeyMode(), keySequence.getMode());
			assertTrue(recorded.get(3) instanceof VerificationEvent, recorded.toString());
			assertEquals("stopped", recorded.get(4));
		}
		finally
		{
			manager.clearRecording("t5/sequence");
			TestStudio.release(device);
		}
	}

	/** Keeps "started", the recording events and "stopped" in the order they arrive. */
	private static final class Events implements ScriptRecordingEventListener
	{
		/**
		 * CopyOnWriteArrayList, since the listener methods can be called off the test thread while
		 * the test reads the list.
		 */
		final List<Object> all = new CopyOnWriteArrayList<Object>();

		public void recordingStarted()
		{
			all.add("started");
		}

		public void recordingStopped()
		{
			all.add("stopped");
		}

		public void recordingEventOccured(RecordingEvent recordingEvent)
		{
			all.add(recordingEvent);
		}

		void waitForStop() throws Exception
		{
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					// A copy of the list is searched for "stopped".
					return new ArrayList<Object>(all).contains("stopped");
				}
			});
			// The short pause after "stopped" gives a late event time to land, so the size checks
			// count it.
			Thread.sleep(200);
		}
	}
}
