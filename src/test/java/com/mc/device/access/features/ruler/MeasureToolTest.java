package com.mc.device.access.features.ruler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.SetDeviceZoom;
import com.mc.device.access.features.ruler.actions.ToggleMeasureTool;
import com.mc.device.access.features.ruler.views.RulerDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.screen.ScreenTestSupport;
import com.mc.ui.framework.components.images.SelectableImage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The device menu's ruler: measuring a dragged area of the device's screen.
 */
class MeasureToolTest
{
	@Test
	void draggingOverTheSnapshotMeasuresTheAreaInPixelsAndMillimetres() throws Exception
	{
		final DeviceModel device = ScreenTestSupport.acquire();
		final int zoom = SetDeviceZoom.retrieveLastUsedZoom(device, TestStudio.context());
		try
		{
			// at 40% the device sends its frames at 40% of its pixels, so the snapshot has them too
			zoom(device, 4);
			ToggleMeasureTool show = new ToggleMeasureTool(device, TestStudio.context());
			assertTrue(show.isEnabled());
			show.actionPerformed(new ActionEvent(this, 0, "show"));
			final RulerDialog dialog = TestStudio.waitFor(() -> {
				for (RulerDialog d : TestStudio.find(RulerDialog.class))
				{
					return d;
				}
				return null;
			});
			SelectableImage image = loadedImage(dialog);
			waitUntilFits(image, 288);
			assertTrue(device.getMeasureToolSupport().isMeasureMode());
			assertEquals(288, image.getImage().getWidth());
			// 360 x 150 device pixels of a 720 x 1480 px, 64 x 133 mm screen
			List<String> texts = measure(dialog, image, 0.4);
			assertTrue(texts.contains("32 mm (360 px)"), texts.toString());
			assertTrue(texts.contains("13 mm (150 px)"), texts.toString());

			new ToggleMeasureTool(device, TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "hide"));
			TestStudio.waitFor(() -> !dialog.isShowing());
			assertFalse(device.getMeasureToolSupport().isMeasureMode());

			// opened again at 50%, the window fits the snapshot once it is loaded, as the first time
			zoom(device, 5);
			new ToggleMeasureTool(device, TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "show"));
			final RulerDialog again = TestStudio.waitFor(() -> {
				for (RulerDialog d : TestStudio.find(RulerDialog.class))
				{
					return d != dialog ? d : null;
				}
				return null;
			});
			final SelectableImage shown = loadedImage(again);
			waitUntilFits(shown, 360);
			texts = measure(again, shown, 0.5);
			assertTrue(texts.contains("32 mm (360 px)"), texts.toString());
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> {
				for (RulerDialog d : TestStudio.find(RulerDialog.class))
				{
					d.hideDialog();
				}
			});
			zoom(device, zoom);
			ScreenTestSupport.release(device);
		}
	}

	/** Sets the device's zoom (in tenths) as the Zoom menu does, and waits until the device has it. */
	private void zoom(final DeviceModel device, final int zoom) throws Exception
	{
		new SetDeviceZoom(zoom, TestStudio.context().getDevice(device), TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "zoom"));
		TestStudio.waitFor(() -> device.getDeviceIF().getVideoQualityManager().getZoom() == zoom);
	}

	/** The dialog's snapshot, once it has its image. */
	private static SelectableImage loadedImage(final RulerDialog dialog) throws Exception
	{
		return TestStudio.waitFor(() -> {
			List<SelectableImage> images = TestStudio.find(dialog, SelectableImage.class);
			return !images.isEmpty() && images.get(0).getImage() != null ? images.get(0) : null;
		});
	}

	/** Waits until the dialog's window fits the snapshot, shown at least that wide. */
	private static void waitUntilFits(SelectableImage image, final int width) throws Exception
	{
		final JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, image);
		TestStudio.waitFor(() -> {
			Dimension snapshot = viewport.getView().getPreferredSize();
			return snapshot.width >= width && viewport.getWidth() >= snapshot.width && viewport.getHeight() >= snapshot.height;
		});
	}

	/**
	 * Drags over the snapshot, taken at the zoom, from device pixel (10, 10) to (370, 160), and
	 * gives the texts of the dialog's fields.
	 */
	private static List<String> measure(RulerDialog dialog, final SelectableImage image, double zoom) throws Exception
	{
		double shown = image.getImageZoom() * zoom;
		final int x0 = (int) Math.round(10 * shown), y0 = (int) Math.round(10 * shown);
		final int x1 = (int) Math.round(370 * shown), y1 = (int) Math.round(160 * shown);
		SwingUtilities.invokeAndWait(() -> {
			image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
			image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
			image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
		});
		List<String> texts = new ArrayList<String>();
		for (JTextField field : TestStudio.find(dialog, JTextField.class))
		{
			texts.add(field.getText());
		}
		return texts;
	}
}
