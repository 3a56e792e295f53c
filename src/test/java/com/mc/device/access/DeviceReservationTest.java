package com.mc.device.access;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.features.acquisition.AccountTestSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.cloud.CloudClock;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.StandInCloud;
import com.mc.netobjects.ReservationData;
import com.mc.netobjects.ReservationMsg;

import org.junit.jupiter.api.Test;

/**
 * A reservation the cloud starts: the user is asked, and on "Acquire" the reserved device is
 * locked; the same reservation is not asked about again soon after.
 */
class DeviceReservationTest
{
	private static final String QUESTION = "You have some devices reserved";

	@Test
	void acceptingAnAnnouncedReservationAcquiresTheDeviceAndIsNotAskedAgainSoon() throws Exception
	{
		final DeviceModel device = TestStudio.device("Galaxy S10 (Android)");
		final CloudDevice cloud = AccountTestSupport.cloudDevice(device);
		int user = TestStudio.context().getDataAccess().getMuser().getID();
		long now = System.currentTimeMillis();
		// the cloud starts the user's reservation of the device and tells the user's sessions
		CloudClock.Reservation reservation = StandInCloud.getInstance().getClock().addReservation(device.getDeviceID(), user, 1, now, now + 600000);
		try
		{
			TestStudio.waitFor(() -> cloud.getReservingUserID() == user);
			assertTrue(AccountTestSupport.texts(AccountTestSupport.waitForDialog(QUESTION)).contains(device.getDeviceName()));
			AccountTestSupport.answer(QUESTION, "Acquire");
			TestStudio.waitFor(() -> cloud.isLockedPrimary() && device.isLocked());
			assertTrue(device.getDeviceIF().getIsLockedPrimary());
			AccountTestSupport.release(device);

			announce(device);
			Thread.sleep(1500);
			TestStudio.flushEvents();
			assertNull(AccountTestSupport.findDialog(QUESTION));
		}
		finally
		{
			AccountTestSupport.closeDialogs(QUESTION);
			AccountTestSupport.release(device);
			StandInCloud.getInstance().getClock().cancelReservation(reservation);
		}
	}

	/** The cloud tells its sessions that the signed-in user's reservation of the device begins. */
	private static void announce(DeviceModel device)
	{
		ReservationData data = new ReservationData();
		data.setMCD(device.getMCD());
		data.setPackageInstanceID(1);
		ReservationMsg message = new ReservationMsg();
		message.setReservationData(data);
		StandInCloud.getInstance().broadcast(message);
	}
}
