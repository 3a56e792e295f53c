/*
 * Holds a keypad device with package ID 2, presses the middle of its screen on the device image,
 * and waits until the on-screen message layer shows a message containing "no touchscreen"; the
 * device is released whatever happens.
 */
package com.mc.device.access.screen;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.image.layers.DeviceOnScreenMessageLayer;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * A click on the screen of a device without a touchscreen tells the user, on the device's screen,
 * to use its keys.
 */
class TouchscreenMissingTest
{
	@Test
	void clickingTheScreenOfAKeypadPhoneShowsThatItHasNoTouchscreen() throws Exception
	{
		final DeviceModel device = TestStudio.acquire("VX8300 (BREW)", 2);
		try
		{
			final DeviceImage image = ScreenTestSupport.image(device);
			// The rectangle is polled until it is wider than 20 pixels, so the press is not aimed
			// at an empty or not yet laid-out screen.
			final Rectangle screen = TestStudio.waitFor(() -> {
				Rectangle r = image.getScreenRectangle();
				return r.width > 20 ? r : null;
			});
			SwingUtilities.invokeAndWait(() -> DeviceImageInputTest.mouse(image, MouseEvent.MOUSE_PRESSED,
					screen.x + screen.width / 2, screen.y + screen.height / 2, 0));
			final DeviceOnScreenMessageLayer messages = (DeviceOnScreenMessageLayer) image.getLayer(DeviceOnScreenMessageLayer.LAYER_ID);
			// The message label is a private field, read by reflection; renaming it makes
			// getDeclaredField throw NoSuchFieldException.
			Field label = DeviceOnScreenMessageLayer.class.getDeclaredField("m_messageLabel");
			label.setAccessible(true);
			final JTextComponent text = (JTextComponent) label.get(messages);
			TestStudio.waitFor(() -> messages.isMessageShowing() && text.getText().contains("no touchscreen"));
		}
		finally
		{
			TestStudio.release(device);
		}
	}
}
