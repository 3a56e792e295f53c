/*
 * Both tests draw frames on the device's cloud side so the screen history has content. The first
 * test opens ExportFrameFromHistoryDialog, clicks the newest image box, presses Export, approves
 * the file chooser, and polls until the PNG decodes at full screen size. The second test calls
 * exportVideo directly with frame ids from the drawn frames and waits for the file and for the
 * progress dialog to go. It then counts JPEG start markers and checks the QuickTime header and
 * atoms.
 */
package com.mc.device.access.features.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.api.device.helper.VideoHelper;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.features.history.actions.ExportFrameFromHistory;
import com.mc.device.access.features.history.actions.ExportVideoFromHistory;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.net.cloud.CloudDevice;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Frames and video from a device's screen history: a chosen frame saved as PNG, and a range of
 * frames saved as a Motion-JPEG video.
 */
class HistoryExportTest
{
	@Test
	void aFrameChosenFromTheHistoryIsSavedAsPng() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final File folder = Files.createTempDirectory("t8-frames").toFile();
		try
		{
			AccountTestSupport.cloudDevice(device).drawFrame("history one");
			AppTestSupport.run(new ExportFrameFromHistory(device, TestStudio.context(), 100, "Frame from history"));
			final ExportFrameFromHistoryDialog dialog = TestStudio.waitFor(() -> TestStudio.find(ExportFrameFromHistoryDialog.class).isEmpty()
					? null : TestStudio.find(ExportFrameFromHistoryDialog.class).get(0));
			final List<ImageListPanel.ImageBox> boxes = TestStudio.waitFor(() -> {
				List<ImageListPanel.ImageBox> shown = TestStudio.find(ImageListPanel.ImageBox.class);
				return shown.isEmpty() ? null : shown;
			});
			// The last box is taken as the newest frame, the one just drawn.
			final ImageListPanel.ImageBox box = boxes.get(boxes.size() - 1);
			// A single left click at (5, 5) inside the box, dispatched on the event thread,
			// selects that frame.
			SwingUtilities.invokeAndWait(() -> box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			AccountTestSupport.press(dialog, "Export");
			final JFileChooser chooser = TestStudio.waitFor(() -> TestStudio.find(JFileChooser.class).isEmpty() ? null
					: TestStudio.find(JFileChooser.class).get(0));
			// Posted with invokeLater, so this thread does not wait for the approval to be
			// handled; the file is polled for below instead.
			SwingUtilities.invokeLater(() -> {
				chooser.setSelectedFile(new File(folder, "frame"));
				chooser.approveSelection();
			});
			final File file = new File(folder, "frame.png");
			BufferedImage image = TestStudio.waitFor(() -> {
				try
				{
					return file.length() > 0 ? ImageIO.read(file) : null;
				}
				catch (java.io.IOException e)
				{
					return null;
				}
			});
			assertEquals(720, image.getWidth());
			assertEquals(1480, image.getHeight());
		}
		finally
		{
			ExportCurrentFrameTest.closeDialogs();
			ScreenTestSupport.release(device);
		}
	}

	@Test
	void aRangeOfTheHistoryIsSavedAsAQuickTimeMovieOfItsFramesAtTheChosenRate() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final File file = File.createTempFile("t8-video", ".mov");
		file.delete();
		try
		{
			CloudDevice cloud = AccountTestSupport.cloudDevice(device);
			int first = cloud.drawFrame("video one").id;
			cloud.drawFrame("video two");
			// Adding 25 to the third frame's id stretches the range a quarter second past it,
			// since frame ids count hundredths.
			int last = cloud.drawFrame("video three").id + 25;
			new ExportVideoFromHistory(device, TestStudio.context(), 100, "Video from history").exportVideo(first, last, file,
					new ExportVideoFromHistoryDialog.VideoSettings(10, false, VideoHelper.VideoType.MOV));
			// A non-empty file could still be growing, so the wait also requires that no
			// ProgressDialog is left.
			TestStudio.waitFor(() -> file.length() > 0 && TestStudio.find(com.mc.ui.framework.components.dialogs.ProgressDialog.class).isEmpty());
			byte[] video = Files.readAllBytes(file.toPath());
			int images = 0;
			for (int i = 0; i + 2 < video.length; i++)
			{
				// FF D8 followed by FF is a JPEG start-of-image marker plus the prefix of the next
				// marker; & 0xff turns the signed bytes into 0 to 255 before comparing.
				if ((video[i] & 0xff) == 0xff && (video[i + 1] & 0xff) == 0xd8 && (video[i + 2] & 0xff) == 0xff)
				{
					images++;
				}
			}
			// a frame every tenth of a second (frame IDs count hundredths) as a Photo-JPEG sample
			assertEquals((last - first) / 10 + 1, images);
			// ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets.
			String text = new String(video, java.nio.charset.StandardCharsets.ISO_8859_1);
			// Bytes 4 to 11 hold the ftyp box type and the qt brand of a QuickTime file; moov is
			// its movie atom and jpeg its sample format.
			assertTrue(text.startsWith("ftypqt  ", 4), text.substring(0, 12));
			assertTrue(text.contains("moov") && text.contains("jpeg"));
		}
		finally
		{
			file.delete();
			ExportCurrentFrameTest.closeDialogs();
			ScreenTestSupport.release(device);
		}
	}
}
