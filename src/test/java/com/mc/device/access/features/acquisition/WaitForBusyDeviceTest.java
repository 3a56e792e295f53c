/*
 * Follows a device that another user holds. Acquiring it returns an error, the WaitForDevice
 * action puts the signed-in user on the cloud's waiting list, and once the other user unlocks, the
 * device passes to this user and the waiting entry goes. The finally block unlocks only if the
 * other user still owns the device, removes the waiting entry and releases, so a failure midway
 * leaves the cloud device free.
 */
package com.mc.device.access.features.acquisition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.WaitForDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudDevice;

import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class WaitForBusyDeviceTest
{
	@Test
	void aBusyDeviceIsRefusedThenWaitedForAndAcquiredWhenItsUserReleasesIt() throws Exception
	{
		final DeviceModel device = TestStudio.device("Bold 9900 (BlackBerry)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		TestStudio.context().getDeviceManager().loadDevice(device);
		// A null result means the other user's lock succeeded, which the rest of the test depends
		// on.
		assertEquals(null, cloud.lock(AccountTestSupport.s_OTHER_USER, true, false, false, 0, 0, 0));
		try
		{
			AcquireDeviceManager manager = (AcquireDeviceManager) TestStudio.context().getObject(AcquireDeviceManager.class);
			AcquireDeviceOperation.AcquireDeviceError error = manager.retrieveAcquireDeviceOperation(device, 2).acquireDevice();
			assertNotNull(error, "a device another user holds is not acquired");
			assertEquals("ensemble_error", error.getErrorCode());
			assertFalse(device.getDeviceIF().getIsLockedPrimary());

			new WaitForDevice(device, 2, TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "wait"));
			JDialog dialog = AccountTestSupport.waitForDialog("Wait for " + device.getDeviceName());
			AccountTestSupport.press(dialog, "Wait");
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return cloud.isWaiting(TestStudio.context().getDataAccess().getMuser().getID());
				}
			});
			// Either the model's waited-for flag or exactly one waiting user in the cloud is
			// accepted as proof of waiting.
			assertTrue(device.isWaitedFor() || cloud.getWaitingUsers().size() == 1);

			// The other user's unlock is what hands the device over, and the wait needs both the
			// primary lock flag and the model's lock to show the handover reached the program.
			cloud.unlock(true, false, false, false);
			TestStudio.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return device.getDeviceIF().getIsLockedPrimary() && device.isLocked();
				}
			});
			// Once the device is acquired, the user must no longer be on the waiting list.
			assertFalse(cloud.isWaiting(TestStudio.context().getDataAccess().getMuser().getID()));
		}
		finally
		{
			if (cloud.getOwnerUserID() == AccountTestSupport.s_OTHER_USER)
			{
				cloud.unlock(true, false, false, false);
			}
			cloud.removeWaitingUser(TestStudio.context().getDataAccess().getMuser().getID());
			AccountTestSupport.release(device);
		}
	}
}
