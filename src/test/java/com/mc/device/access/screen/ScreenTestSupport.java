package com.mc.device.access.screen;

import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.image.DeviceImage;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.Callable;

/**
 * Locks the screen tests' device the way the selector does, finds its image, and releases it.
 */
public final class ScreenTestSupport
{
	public static final String DEVICE = "Galaxy S10 (Android)";

	private ScreenTestSupport()
	{
	}

	/** Acquires the device (unless it is still locked) and waits until this user holds it. */
	public static DeviceModel acquire() throws Exception
	{
		final DeviceModel device = TestStudio.device(DEVICE);
		return device.isLocked() ? TestStudio.waitFor(() -> TestStudio.held(device) ? device : null) : TestStudio.acquire(device, 1);
	}

	/** The shown image of the device, once it has its layers. */
	public static DeviceImage image(final DeviceModel device) throws Exception
	{
		return TestStudio.waitFor(() -> {
			for (DeviceImage image : TestStudio.find(DeviceImage.class))
			{
				if (image.getDeviceModel() == device && image.getLayer("DEVICE_SCREEN_LAYER") != null)
				{
					return image;
				}
			}
			return null;
		});
	}

	public static void release(DeviceModel device) throws Exception
	{
		TestStudio.release(device);
	}

	/** Polls the condition (see TestStudio.waitFor). */
	public static <T> T waitFor(Callable<T> condition) throws Exception
	{
		return TestStudio.waitFor(condition);
	}

	/** The image's key listeners get the key as when the image has the keyboard focus. */
	public static void key(DeviceImage image, int id, int code, char c)
	{
		KeyEvent event = new KeyEvent(image, id, System.currentTimeMillis(), 0, code, c);
		for (KeyListener listener : image.getKeyListeners())
		{
			if (id == KeyEvent.KEY_PRESSED)
				listener.keyPressed(event);
			else if (id == KeyEvent.KEY_RELEASED)
				listener.keyReleased(event);
			else
				listener.keyTyped(event);
		}
	}
}
