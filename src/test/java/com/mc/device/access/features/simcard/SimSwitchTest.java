/*
 * Checks SIM selection on acquisition. Setting lockedByDevice on the cloud device's SIM switch
 * entries marks SIMs as taken by another device, and 0 marks them free again. With the first SIM
 * taken, acquiring must connect position 2, select "Test SIM 2", send exactly the expected keys
 * and answer the GPRS dialogs. With every SIM taken, the device must be released and the user
 * told. Both tests clear the marks in finally, because the cloud device outlives each test.
 */
package com.mc.device.access.features.simcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudDevice;

import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

class SimSwitchTest
{
	@Test
	void acquiringTheDeviceConnectsAFreeSimOfItsPackagePowersItUpAndNavigatesToTheGprsSettings() throws Exception
	{
		final DeviceModel device = TestStudio.device("Bold 9900 (BlackBerry)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		// the first SIM of the switch is in use by another device: the second one is taken
		CloudDevice.Sim first = cloud.getSims().get(0);
		// A nonzero lockedByDevice marks SIM 1 as taken, so position 2 is the first free one.
		first.lockedByDevice = 9999;
		try
		{
			// Key count before acquiring, so only the keys this acquisition sends are compared.
			final int keysBefore = cloud.getKeys().size();
			AccountTestSupport.lock(device, 2);
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					// The cloud's connected position and the device's selected SIM must both reach
					// 2.
					return cloud.getConnectedSimPosition() == 2 && device.getSimcardSupport().getSelectedSimCard() != null
							&& device.getSimcardSupport().getSelectedSimCard().getSimSwitchPosition() == 2;
				}
			});
			assertEquals(2, device.getSimcardSupport().getSelectedSimCard().getSimSwitchPosition());
			assertEquals("Test SIM 2", device.getSimcardSupport().getSelectedSimCard().getName());

			// powered up (Power key, then the reset command), then asked about the GPRS settings
			AccountTestSupport.press(AccountTestSupport.waitForDialog("GPRS Network Settings"), "Yes");
			AccountTestSupport.answer("select the GPRS profile", "OK");
			// Joins only the keys sent since keysBefore, in order.
			assertEquals("[Power][Menu][Down][Down][Select]", String.join("", cloud.getKeys().subList(keysBefore, cloud.getKeys().size())));
			// The command list must include "183"; the whole list is shown on failure.
			assertTrue(cloud.getCommands().toString().contains("183"), cloud.getCommands().toString());
		}
		finally
		{
			first.lockedByDevice = 0;
			AccountTestSupport.closeDialogs("GPRS");
			AccountTestSupport.release(device);
		}
		// After release, the connected position must return to 0, as it is when no SIM was
		// connected.
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return cloud.getConnectedSimPosition() == 0;
			}
		});
	}

	@Test
	void withNoFreeSimTheDeviceIsReleasedAgainAndTheUserTold() throws Exception
	{
		final DeviceModel device = TestStudio.device("Bold 9900 (BlackBerry)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		// Every SIM is marked taken, so none is free.
		for (CloudDevice.Sim sim : cloud.getSims())
		{
			sim.lockedByDevice = 9999;
		}
		try
		{
			AccountTestSupport.lock(device, 2);
			AccountTestSupport.press(AccountTestSupport.waitForDialog("no available SIM card"), "OK");
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					// The acquisition is undone, so the cloud device ends unlocked.
					return !cloud.isLocked();
				}
			});
			assertEquals(0, cloud.getConnectedSimPosition());
			assertFalse(device.getDeviceIF().getIsLockedPrimary());
		}
		finally
		{
			for (CloudDevice.Sim sim : cloud.getSims())
			{
				sim.lockedByDevice = 0;
			}
			AccountTestSupport.closeDialogs("no available SIM card");
			AccountTestSupport.release(device);
		}
	}
}
