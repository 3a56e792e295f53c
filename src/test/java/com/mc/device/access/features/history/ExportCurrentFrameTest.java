/*
 * Runs the ExportCurrentFrame action and finds the ExportCurrentFrameDialog it opens. It selects a
 * file name with no extension in a temporary folder, approves it on the event thread, and polls
 * until the .png file decodes at the device's full 720 by 1480 screen size. closeDialogs disposes
 * every showing JDialog on the event thread, and the other history tests reuse it for their
 * cleanup.
 */
package com.mc.device.access.features.history;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.history.actions.ExportCurrentFrame;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The device menu's "Export current frame": the device's screen saved as an image file.
 */
class ExportCurrentFrameTest
{
	@Test
	void exportingTheCurrentFrameWritesTheScreenAsPng() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final File folder = Files.createTempDirectory("t1-export").toFile();
		try
		{
			new ExportCurrentFrame(device, TestStudio.context(), 100, "Current frame").actionPerformed(new ActionEvent(this, 0, "export"));
			// The loop returns the first dialog found, or null while none exists yet, so the wait
			// continues.
			final ExportCurrentFrameDialog chooser = TestStudio.waitFor(() -> {
				for (ExportCurrentFrameDialog d : TestStudio.find(ExportCurrentFrameDialog.class))
				{
					return d;
				}
				return null;
			});
			SwingUtilities.invokeAndWait(() -> {
				// The name is given as shot and the file checked is shot.png, so the export is
				// expected to add the extension.
				chooser.setSelectedFile(new File(folder, "shot"));
				chooser.approveSelection();
			});
			final File file = new File(folder, "shot.png");
			BufferedImage image = TestStudio.waitFor(() -> {
				try
				{
					// A zero length means nothing is written yet. ImageIO.read returns null for
					// data no reader can decode, which also keeps the polling going.
					return file.length() > 0 ? ImageIO.read(file) : null;
				}
				catch (java.io.IOException e)
				{
					return null; // still being written
				}
			});
			assertEquals(720, image.getWidth());
			assertEquals(1480, image.getHeight());
		}
		finally
		{
			closeDialogs();
			ScreenTestSupport.release(device);
		}
	}

	static void closeDialogs() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing())
				{
					window.dispose();
				}
			}
		});
	}
}
