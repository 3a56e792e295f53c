package com.mc.device.access.screen;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.image.DeviceImage;

import java.awt.event.ActionEvent;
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

	/** Acquires the device and waits until it is locked and its image shows a frame. */
	public static DeviceModel acquire() throws Exception
	{
		final DeviceModel device = TestStudio.device(DEVICE);
		if (!device.isLocked())
		{
			new AcquireDevice(device, 1, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "acquire"));
		}
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return device.isLocked() && device.getDeviceIF().getIsLockedPrimary();
			}
		});
		return device;
	}

	/** The shown image of the device, once it has its layers. */
	public static DeviceImage image(final DeviceModel device) throws Exception
	{
		return TestStudio.waitFor(new Callable<DeviceImage>()
		{
			public DeviceImage call()
			{
				for (DeviceImage image : TestStudio.find(DeviceImage.class))
				{
					if (image.getDeviceModel() == device && image.getLayer("DEVICE_SCREEN_LAYER") != null)
					{
						return image;
					}
				}
				return null;
			}
		});
	}

	public static void release(final DeviceModel device) throws Exception
	{
		if (device == null)
		{
			return;
		}
		new ReleaseDevice(device, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "release"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !device.getDeviceIF().getIsLockedPrimary() && !device.isLocked();
			}
		});
	}

	/** Polls the condition (see TestStudio.waitFor). */
	public static <T> T waitFor(Callable<T> condition) throws Exception
	{
		return TestStudio.waitFor(condition);
	}
}
