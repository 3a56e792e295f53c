/*
 * Drives the studio through TestStudio to check acquiring and releasing a device end to end.
 * Acquiring must lock the device both in its model and on its DeviceIF, open a device tab and
 * paint a screen image with more than one colour; releasing must clear both locks. A second test
 * prefixes package 1's name with "Palm ", declines the confidentiality dialog during acquisition,
 * and expects the device tab to close with the device left unlocked.
 */
package com.mc.device.access;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.tab.DeviceTab;
import com.mc.obmodel.PackageInstance;

import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class AcquireReleaseTest
{
	@Test
	void acquiringLocksOpensTheTabAndShowsTheScreenAndReleasingUnlocks() throws Exception
	{
		final DeviceModel device = TestStudio.device("iPhone 8 (iOS)");
		TestStudio.run(new AcquireDevice(device, 1, TestStudio.context()));
		// Locking happens asynchronously, so it is polled rather than asserted at once.
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return device.isLocked();
			}
		});
		final DeviceIF deviceIF = device.getDeviceIF();
		assertTrue(deviceIF.getIsLockedPrimary());
		TestStudio.waitFor(new Callable<DeviceTab>()
		{
			public DeviceTab call()
			{
				return TestStudio.find(DeviceTab.class).isEmpty() ? null : TestStudio.find(DeviceTab.class).get(0);
			}
		});
		// Matched by identity because images of other devices may be open too.
		final DeviceImage image = TestStudio.waitFor(new Callable<DeviceImage>()
		{
			public DeviceImage call()
			{
				for (DeviceImage image : TestStudio.find(DeviceImage.class))
				{
					if (image.getDeviceModel() == device)
					{
						return image;
					}
				}
				return null;
			}
		});
		// the stand-in device draws its name on its screen: the painted image is not one plain colour
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return distinctColours(image) > 1;
			}
		});

		TestStudio.run(new ReleaseDevice(device, TestStudio.context()));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !deviceIF.getIsLockedPrimary() && !device.isLocked();
			}
		});
	}

	@Test
	void decliningTheConfidentialityAgreementOfAPalmPackageClosesTheTabOfTheDeviceBeingAcquired() throws Exception
	{
		final DeviceModel device = TestStudio.device("iPhone 8 (iOS)");
		final PackageInstance phones = (PackageInstance) TestStudio.context().getDataAccess().findObject(PackageInstance.class, 1);
		final String name = phones.getName();
		phones.setName("Palm " + name);
		try
		{
			// start leaves the acquisition under way, so the dialog can be answered before end is
			// called with its handle.
			AtomicReference<Object> end = TestStudio.start(new AcquireDevice(device, 1, TestStudio.context()));
			final DeviceTab tab = TestStudio.waitFor(() -> {
				for (DeviceTab opened : TestStudio.find(TestStudio.start(), DeviceTab.class))
				{
					// A non-null tab manager marks an open tab; the later wait for null detects
					// that it closed.
					if (opened.getCaption().endsWith(device.getDeviceName()) && opened.getTabManager() != null)
					{
						return opened;
					}
				}
				return null;
			});
			TestStudio.click(TestStudio.waitForButton(TestStudio.waitForDialog("confidential"), "Decline"));
			TestStudio.end(end);
			TestStudio.waitFor(() -> tab.getTabManager() == null);
			assertFalse(device.isLocked());
		}
		finally
		{
			// Restores the name, closes any leftover dialog and releases the device even when an
			// assertion fails.
			phones.setName(name);
			TestStudio.closeDialogs("confidential");
			TestStudio.release(device);
		}
	}

	private static int distinctColours(DeviceImage image)
	{
		// Returns 0 for an unsized image, since a BufferedImage cannot have a zero size; the wait
		// then keeps polling.
		if (image.getWidth() <= 0 || image.getHeight() <= 0)
		{
			return 0;
		}
		BufferedImage painted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		image.paint(painted.getGraphics());
		java.util.Set<Integer> colours = new java.util.HashSet<Integer>();
		// Samples every second pixel in each direction: a 100 by 50 image reads 50 times 25, or
		// 1250, pixels.
		for (int y = 0; y < painted.getHeight(); y += 2)
		{
			for (int x = 0; x < painted.getWidth(); x += 2)
			{
				colours.add(painted.getRGB(x, y));
			}
		}
		return colours.size();
	}
}
