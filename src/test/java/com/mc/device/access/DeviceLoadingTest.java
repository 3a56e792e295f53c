/*
 * Runs two tests in the order fixed by @Order on the methods, because the first needs devices that
 * no earlier test has used. The first test swaps System.err for a buffer to catch a second-load
 * message during an acquire. The second test acquires and releases a device, then starts
 * RecentlyUsedDevicesLoader and polls until the device's icon differs from the default icon.
 */
package com.mc.device.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.features.applications.AppTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.DeviceIcon;
import com.mc.net.cloud.StandInCloud;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * How devices are loaded: without the Pro licence only descriptors at start and a full device
 * object once a device is used; a used device joins the recently used list, whose devices the
 * recently-used loader loads with their icons.
 */
@Order(2) // before other tests load devices
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceLoadingTest
{
	@Test
	@Order(1)
	void withoutTheProLicenceOnlyDescriptorsLoadUntilADeviceIsAcquired() throws Exception
	{
		TestStudio.start();
		assertFalse(StaticCustomerModel.isHavingDAProLicense());
		DeviceModelManager manager = TestStudio.context().getDeviceManager();
		List<DeviceModel> unused = new ArrayList<DeviceModel>();
		for (DeviceModel device : manager.getAllDevices())
		{
			assertTrue(device.isDescriptorLoaded(), device.getDeviceName());
			// Only devices that are neither recently used nor locked must be unloaded; earlier
			// tests may have loaded others.
			if (!manager.isRecentlyUsed(device.getMCD()) && !device.isLocked())
			{
				assertFalse(device.isLoaded(), device.getDeviceName() + " was never used but is loaded");
				unused.add(device);
			}
		}
		// Skips instead of failing when no unused device remains.
		Assumptions.assumeFalse(unused.isEmpty(), "every device was used by earlier tests");
		DeviceModel device = unused.get(0);
		// the device is loaded once: a second load would log "already loaded"
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush makes each write reach the buffer; finally restores the original stream and
		// echoes the captured text to it.
		System.setErr(new PrintStream(log, true));
		DeviceModel acquired;
		try
		{
			// Acquires in the first package that the cloud's data lists for the device, not in a
			// fixed package number.
			acquired = AppTestSupport.acquire(device.getDeviceName(),
					StandInCloud.getInstance().getDevicePackages(device.getDeviceID()).get(0));
		}
		finally
		{
			System.setErr(err);
			err.print(log);
		}
		try
		{
			assertTrue(acquired.isLoaded());
			assertFalse(log.toString().contains("already loaded"), log.toString());
		}
		finally
		{
			AppTestSupport.release(acquired);
		}
	}

	@Test
	@Order(2)
	void aUsedDeviceIsRecentlyUsedAndTheLoaderLoadsItAndItsIcon() throws Exception
	{
		final DeviceModel device = AppTestSupport.acquire("iPhone 8 (iOS)", 1);
		AppTestSupport.release(device);
		DeviceModelManager manager = TestStudio.context().getDeviceManager();
		List<Integer> used = new ArrayList<Integer>(manager.getRecentlyUsedDeviceMCDs());
		// The device just used must be the last entry of the recently used list.
		assertEquals(Integer.valueOf(device.getMCD()), used.get(used.size() - 1));
		assertTrue(manager.isRecentlyUsedPackage(1));

		new RecentlyUsedDevicesLoader(TestStudio.context()).startLoadingRecentlyUsedDevices();
		final DeviceIcon icon = TestStudio.context().getDevice(device).getDeviceIcon();
		// The icon is loaded in the background, so the test polls until it is no longer the shared
		// default icon.
		TestStudio.waitFor(() -> icon.getDeviceIcon() != DeviceIcon.s_defaultIcon);
		assertTrue(device.isLoaded());
		assertNotSame(DeviceIcon.s_defaultIcon, icon.getDeviceIcon());
	}
}
