/*
 * Sends synthetic mouse and key events to the shown device image on the Swing event thread, then
 * checks the touches and texts the device recorded. The test acquires and releases its own device,
 * and it counts the recorded entries first so that only its own input is compared.
 */
package com.mc.device.access.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.image.DeviceImage;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Mouse and key input on the shown device image reaches the device through the image's layers.
 */
class DeviceImageInputTest
{
	@Test
	void clickingTheScreenTouchesTheDeviceAndTypingSendsTheCharacters() throws Exception
	{
		DeviceModel device = ScreenTestSupport.acquire();
		try
		{
			final DeviceImage image = ScreenTestSupport.image(device);
			DeviceIF deviceIF = device.getDeviceIF();
			// Returns null until the screen rectangle is wider than 20 pixels, so waitFor polls
			// until the image is laid out.
			final Rectangle screen = ScreenTestSupport.waitFor(() -> {
				Rectangle r = image.getScreenRectangle();
				return r.width > 20 ? r : null;
			});
			// The centre of the screen; for example, x 100 with width 300 gives cx 250.
			final int cx = screen.x + screen.width / 2;
			final int cy = screen.y + screen.height / 2;
			int touches = deviceIF.getSentTouches().size();
			int texts = deviceIF.getSentTexts().size();
			// All five events run in order in one event-thread task, and that task has finished
			// before the asserts read the device's lists.
			SwingUtilities.invokeAndWait(() -> {
				mouse(image, MouseEvent.MOUSE_PRESSED, cx, cy, 0);
				mouse(image, MouseEvent.MOUSE_RELEASED, cx, cy, 0);
				// The 'h' release is sent as well, and the expected texts "h" and "i" show that it
				// adds no text.
				ScreenTestSupport.key(image, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'h');
				ScreenTestSupport.key(image, KeyEvent.KEY_RELEASED, KeyEvent.VK_H, 'h');
				ScreenTestSupport.key(image, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'i');
			});
			List<String> sent = new ArrayList<String>(deviceIF.getSentTouches().subList(touches, deviceIF.getSentTouches().size()));
			assertEquals(2, sent.size(), sent.toString());
			assertTrue(sent.get(0).contains("down"), sent.toString());
			assertTrue(sent.get(1).contains("up"), sent.toString());
			assertEquals(List.of("h", "i"), deviceIF.getSentTexts().subList(texts, deviceIF.getSentTexts().size()));
			System.out.println("screen " + screen + " zoom " + image.getZoom() + " touches " + sent);
		}
		finally
		{
			ScreenTestSupport.release(device);
		}
	}

	static void mouse(DeviceImage image, int id, int x, int y, int modifiers)
	{
		// Every event claims the left button: BUTTON1_DOWN_MASK is or-ed into the given modifiers,
		// with a click count of 1 and no popup trigger.
		image.dispatchEvent(new MouseEvent(image, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
