/*
 * Each test draws on the device's cloud side, then uploadLastFrame runs UploadFramesFromHistory,
 * clicks the newest image box, presses Upload, names the recording and declines to view it. The
 * size of StandInCloud's uploaded-results list, taken before the upload, is the index where the
 * new message is read. Each test waits for the list to grow past that size before reading. The
 * first test checks the result's name, customer, device, single step and full-size start image.
 * The second test checks that a key pressed before the frame becomes a Keys variable tied to that
 * step.
 */
package com.mc.device.access.features.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.history.actions.UploadFramesFromHistory;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.StandInCloud;
import com.mc.netobjects.ResultStepInfo;
import com.mc.netobjects.ResultVariableInfo;
import com.mc.netobjects.UploadScheduleResult;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The device menu's "Upload frames...": frames chosen from the screen history are sent to the cloud as one result.
 */
class UploadFramesFromHistoryTest
{
	@Test
	void aFrameChosenFromTheHistoryIsUploadedToTheCloud() throws Exception
	{
		TestStudio.start();
		final DeviceModel device = TestStudio.acquire("Galaxy S10 (Android)", 1);
		final List<NetMessage> uploads = StandInCloud.getInstance().getUploadedResults();
		// before is the index the new upload takes, so results left by earlier tests are skipped.
		final int before = uploads.size();
		try
		{
			AccountTestSupport.cloudDevice(device).drawFrame("upload one");
			uploadLastFrame(device, "t9 upload");
			TestStudio.waitFor(() -> uploads.size() > before);
			UploadScheduleResult result = (UploadScheduleResult) uploads.get(before);
			assertEquals("t9 upload", result.getName());
			assertEquals(StandInCloud.getInstance().getCustomerID(), result.getCustomerID());
			assertEquals(device.getDeviceID(), result.getResultInfo()[0].getDeviceID());
			assertEquals(1, result.getResultStepInfo().length);
			ResultStepInfo step = result.getResultStepInfo()[0];
			// The only step is numbered 0, and its result id is the result's temporary id, which
			// ties the two records together.
			assertEquals(0, step.getStepNumber());
			assertEquals(result.getResultInfo()[0].getTempID(), step.getResultID());
			assertNotNull(step.getStartPhoneImage());
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(step.getStartPhoneImage()));
			assertEquals(720, image.getWidth());
			assertEquals(1480, image.getHeight());
			// After No is answered to viewing the frames, no upload dialog may be left showing.
			assertTrue(TestStudio.find(UploadVideoFromHistoryDialog.class).stream().noneMatch(JDialog::isShowing));
		}
		finally
		{
			ExportCurrentFrameTest.closeDialogs();
			TestStudio.release(device);
		}
	}

	@Test
	void aKeyPressedBeforeTheFrameIsSentWithIt() throws Exception
	{
		TestStudio.start();
		final DeviceModel device = TestStudio.acquire("Galaxy S10 (Android)", 1);
		final List<NetMessage> uploads = StandInCloud.getInstance().getUploadedResults();
		final int before = uploads.size();
		try
		{
			final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
			cloud.key("k");
			// The first element of the last keystroke entry is read as the frame id at which the
			// key was pressed.
			final int keyFrame = (Integer) cloud.getKeystrokes().get(cloud.getKeystrokes().size() - 1)[0];
			// the history shows a frame a second (100 frame IDs): the newest one shown then follows the key
			while (cloud.drawFrame("after the key").id < keyFrame + 100)
				Thread.sleep(50);
			uploadLastFrame(device, "t9 keys");
			TestStudio.waitFor(() -> uploads.size() > before);
			UploadScheduleResult result = (UploadScheduleResult) uploads.get(before);
			ResultVariableInfo[] variables = result.getResultVariableInfo();
			assertEquals(1, variables.length);
			assertEquals("Keys", variables[0].getName());
			assertEquals("k", variables[0].getValue());
			// The Keys variable refers to the step's temporary id, so the key belongs to the
			// uploaded frame.
			assertEquals(result.getResultStepInfo()[0].getTempID(), variables[0].getResultStepID());
		}
		finally
		{
			ExportCurrentFrameTest.closeDialogs();
			TestStudio.release(device);
		}
	}

	/** Chooses the newest frame in the device menu's "Upload frames..." and uploads it under the name. */
	private static void uploadLastFrame(DeviceModel device, String recordingName) throws Exception
	{
		TestStudio.run(new UploadFramesFromHistory(device, TestStudio.context(), 100, "Upload frames..."));
		final UploadVideoFromHistoryDialog dialog = TestStudio.waitFor(() -> TestStudio.find(UploadVideoFromHistoryDialog.class).isEmpty()
				? null : TestStudio.find(UploadVideoFromHistoryDialog.class).get(0));
		final List<ImageListPanel.ImageBox> boxes = TestStudio.waitFor(() -> {
			List<ImageListPanel.ImageBox> shown = TestStudio.find(dialog, ImageListPanel.ImageBox.class);
			return shown.isEmpty() ? null : shown;
		});
		// The last box is taken as the newest frame, the one just drawn.
		final ImageListPanel.ImageBox box = boxes.get(boxes.size() - 1);
		SwingUtilities.invokeAndWait(() -> box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		// The clicks are posted rather than awaited, so this thread stays free to wait for the
		// Recording name prompt that follows.
		TestStudio.clickLater(TestStudio.waitForButton(dialog, "Upload"));

		final JDialog prompt = TestStudio.waitForDialog("Recording name");
		// The prompt's first text field takes the recording name.
		final JTextField name = TestStudio.find(prompt, JTextField.class).get(0);
		SwingUtilities.invokeAndWait(() -> name.setText(recordingName));
		TestStudio.clickLater(TestStudio.waitForButton(prompt, "OK"));

		// Answering No ends the flow without opening a viewer of the uploaded frames.
		final JDialog confirm = TestStudio.waitForDialog("Would you like to view the uploaded frames?");
		TestStudio.clickLater(TestStudio.waitForButton(confirm, "No"));
	}
}
