/*
 * Checks two refusals of an acquisition: the account type's limit on held devices, and a
 * reservation by another user. Both tests call the AcquireDeviceManager's operation directly and
 * read the returned error, where null means allowed. The first test also fires the AcquireDevice
 * action to see the refusal dialog. Each test restores the limit, the reservation and the held
 * device in finally.
 */
package com.mc.device.access.features.acquisition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.AccountType;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class AcquisitionRulesTest
{
	@Test
	void theAccountTypesDeviceLimitRefusesOneDeviceTooManyAndAllowsUpToIt() throws Exception
	{
		DeviceModel bold = TestStudio.device("Bold 9900 (BlackBerry)");
		DeviceModel iphone = TestStudio.device("iPhone 8 (iOS)");
		AcquireDeviceManager manager = (AcquireDeviceManager) TestStudio.context().getObject(AcquireDeviceManager.class);
		AccountType accountType = TestStudio.context().getDataAccess().getCustomer().getAccountType();
		// The original limit is saved because the account type object is shared with the rest of
		// the run, and finally puts the limit back.
		int limit = accountType.getRestrictAcquireDeviceCount();
		AccountTestSupport.acquire(bold, 2);
		try
		{
			// With one device already held, a limit of 2 allows a second one, so
			// validatePrerequisites returns null; a limit of 1 is already reached, so the same
			// call returns max_devices_reached.
			accountType.setRestrictAcquireDeviceCount(2);
			assertNull(manager.retrieveAcquireDeviceOperation(iphone, 1).validatePrerequisites());

			accountType.setRestrictAcquireDeviceCount(1);
			AcquireDeviceOperation.AcquireDeviceError error = manager.retrieveAcquireDeviceOperation(iphone, 1).validatePrerequisites();
			assertEquals("max_devices_reached", error.getErrorCode());
			assertTrue(error.getErrorDetails().contains("Only 1 device(s)"), error.getErrorDetails());

			// the Acquire Device action shows the refusal and locks nothing
			new AcquireDevice(iphone, 1, TestStudio.context()).actionPerformed(new ActionEvent(this, 0, "acquire"));
			JDialog shown = AccountTestSupport.waitForDialog("Only 1 device(s)");
			AccountTestSupport.press(shown, "OK");
			// The refusal must leave the cloud device unlocked, not just show the message.
			assertFalse(AccountTestSupport.cloudDevice(iphone).isLocked());
		}
		finally
		{
			accountType.setRestrictAcquireDeviceCount(limit);
			AccountTestSupport.closeDialogs("Only 1 device(s)");
			AccountTestSupport.release(bold);
		}
	}

	@Test
	void aDeviceReservedByAnotherUserIsNotAcquired() throws Exception
	{
		DeviceModel bold = TestStudio.device("Bold 9900 (BlackBerry)");
		TestStudio.context().getDeviceManager().loadDevice(bold);
		AcquireDeviceManager manager = (AcquireDeviceManager) TestStudio.context().getObject(AcquireDeviceManager.class);
		// Here acquireDevice itself is called, not only the prerequisite check, and the
		// reservation by the other user must make it return ensemble_error while the device stays
		// unlocked.
		AccountTestSupport.cloudDevice(bold).setReservingUserID(AccountTestSupport.s_OTHER_USER);
		try
		{
			AcquireDeviceOperation.AcquireDeviceError error = manager.retrieveAcquireDeviceOperation(bold, 2).acquireDevice();
			assertEquals("ensemble_error", error.getErrorCode());
			assertTrue(error.getErrorDetails().contains("reserved"), error.getErrorDetails());
			assertFalse(AccountTestSupport.cloudDevice(bold).isLocked());
		}
		finally
		{
			// Setting the reserving user to 0 removes the reservation, so later tests can acquire
			// the device.
			AccountTestSupport.cloudDevice(bold).setReservingUserID(0);
			AccountTestSupport.release(bold);
		}
	}
}
