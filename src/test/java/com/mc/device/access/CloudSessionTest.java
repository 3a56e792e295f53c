/*
 * Each test drives the running program through TestStudio and moves the StandInCloud clock or
 * sends requests, then polls until the dialog, label, message or cloud state that should follow
 * appears. Two tests add an INetMessageEvent listener to the data network and collect
 * UserUsageUpdate or ConflictDeviceListResponce messages in a CopyOnWriteArrayList that the test
 * thread reads. Each test undoes its setup in finally: listeners, reservations, dialogs, queue
 * entries, cloud locks and held devices. This leaves the Galaxy device free and no matching dialog
 * open for the next test.
 */
package com.mc.device.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.net.cloud.CloudClock;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.StandInCloud;
import com.mc.netobjects.ConflictDeviceListResponce;
import com.mc.netobjects.GetRetainedDevicesRequest;
import com.mc.netobjects.RetainDeviceLockRequest;
import com.mc.netobjects.UserUsageUpdate;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * What the stand-in cloud does as time passes and between sessions, as the program shows it:
 * package minutes, the link quality of the frames sent, session warnings, reservations, wait
 * queues and locks retained at exit.
 */
class CloudSessionTest
{
	/**
	 * Every test here uses this device. TestStudio.device polls for a device whose name equals
	 * this text exactly, so it must match a name in the cloud's data.
	 */
	private static final String GALAXY = "Galaxy S10 (Android)";
	/**
	 * One minute in milliseconds, the unit of the absolute times given to CloudClock.advance; for
	 * example, 13 * MINUTE + 1000 is 781000 ms.
	 */
	private static final long MINUTE = 60000;

	/**
	 * The clock of the single StandInCloud instance; advance takes an absolute time in
	 * milliseconds, and the cloud's time-driven events follow from it.
	 */
	private static CloudClock clock()
	{
		return StandInCloud.getInstance().getClock();
	}

	/**
	 * ID of the signed-in user; it is used to match usage, queue and retained-lock records.
	 */
	private static int user()
	{
		return TestStudio.context().getDataAccess().getMuser().getID();
	}

	/**
	 * Checks usage in two halves: the monthly total read from the package data, and the held
	 * seconds that the cloud reports on release, which must reach the listener exactly once.
	 */
	@Test
	void thePackagesMinutesComeFromTheDataAndTheHeldTimeIsSentOnceOnRelease() throws Exception
	{
		TestStudio.start();
		// the selector's package page reads the package's 600 minutes from the data
		TestStudio.waitFor(() -> {
			for (JLabel label : TestStudio.find(JLabel.class))
			{
				if (label.getText() != null && label.getText().matches("(?s).*\\d+/600 daily.*\\d+/600 monthly minutes of.*"))
				{
					return label;
				}
			}
			return null;
		});
		// Copy-on-write list, because the listener adds to it on whatever thread delivers messages
		// while the test thread reads and clears it.
		final List<UserUsageUpdate> updates = new CopyOnWriteArrayList<UserUsageUpdate>();
		INetMessageEvent listener = new INetMessageEvent()
		{
			public void netMessageCompleteEvent(NetSession session, NetMessage message)
			{
				if (message instanceof UserUsageUpdate)
				{
					updates.add((UserUsageUpdate) message);
				}
			}
		};
		DeviceModel device = TestStudio.device(GALAXY);
		// The listener is added before the acquire so that the update sent at lock time is not
		// missed.
		TestStudio.context().getDataAccess().getDataNetwork().addMessageListener(listener);
		try
		{
			TestStudio.acquire(device, 1);
			int usage = device.getDeviceIF().getUserUsageID();
			// the cloud sends the time used when the device is locked, then counts the time it is held
			UserUsageUpdate locked = TestStudio.waitFor(() -> updates.isEmpty() ? null : updates.get(0));
			assertEquals(usage, locked.getUserUsageID());
			// The seconds already used at lock time; the release update must report at least two
			// more.
			int before = locked.getUserCurrentUsageInSeconds();
			// Element 1 of the array that getUserUsedSeconds returns must reach before + 2; for
			// example, 40 when 38 seconds were used at lock time.
			TestStudio.waitFor(() -> clock().getUserUsedSeconds(usage)[1] >= before + 2);
			// Cleared so that only the messages sent from the release on are counted.
			updates.clear();
			TestStudio.release(device);
			// the cloud sends the held time on release, and the program passes it on once
			UserUsageUpdate update = TestStudio.waitFor(() -> updates.isEmpty() ? null : updates.get(0));
			assertEquals(usage, update.getUserUsageID());
			assertTrue(update.getUserCurrentUsageInSeconds() >= before + 2, before + " " + update.getUserCurrentUsageInSeconds());
			// Gives any duplicate update 1.5 seconds to arrive before the count is checked to be
			// exactly one.
			Thread.sleep(1500);
			assertEquals(1, updates.size(), updates.toString());
			// 36000 is 600 minutes × 60, which matches the 600 monthly minutes the package page
			// showed.
			assertEquals(36000, TestStudio.context().getTimeManager().getAvailableTime(user(), 0, 1).getMonthlyTotalTimeAvailable());
		}
		finally
		{
			TestStudio.context().getDataAccess().getDataNetwork().removeMessageListener(listener);
			// A second release is harmless, because TestStudio.release returns early unless the
			// device is locked or primary-locked.
			TestStudio.release(device);
		}
	}

	/**
	 * Draws one frame on the held device's cloud side and waits for the label whose tooltip
	 * carries bandwidth and delay figures.
	 */
	@Test
	void theLinkQualityOfTheFramesSentShowsUnderTheDevice() throws Exception
	{
		DeviceModel device = TestStudio.device(GALAXY);
		try
		{
			TestStudio.acquire(device, 1);
			device.getDeviceIF().getCloudDevice().drawFrame("link");
			JLabel strip = TestStudio.waitFor(() -> {
				for (JLabel label : TestStudio.find(JLabel.class))
				{
					if (label.getToolTipText() != null && label.getToolTipText().contains("Bandwidth"))
					{
						return label;
					}
				}
				return null;
			});
			// The pattern requires a bandwidth of at least 1, with a first digit from 1 to 9 so no
			// zero or leading zero, and any whole delay including 0.
			assertTrue(strip.getToolTipText().matches("(?s).*Bandwidth [1-9][0-9]*KBytes/Second.*Download Delay [0-9]+ Milli Seconds.*"), strip.getToolTipText());
			assertTrue(device.getDeviceIF().getLatencyStatAvailable());
		}
		finally
		{
			TestStudio.release(device);
		}
	}

	/**
	 * Moves the clock just past 13 and then 15 minutes after the acquire. The warning must leave
	 * the device held, and the revocation must free it and take the warning down.
	 */
	@Test
	void anIdleLockIsWarnedOfThenRevoked() throws Exception
	{
		DeviceModel device = TestStudio.device(GALAXY);
		try
		{
			TestStudio.acquire(device, 1);
			// Base time for both clock moves; the extra 1000 ms puts the clock one second past
			// each threshold rather than exactly on it.
			long now = System.currentTimeMillis();
			// 15 minutes of inactivity revoke the lock; the holder is asked 2 minutes before
			clock().advance(now + 13 * MINUTE + 1000);
			assertTrue(TestStudio.texts(TestStudio.waitForDialog("Would you like to keep using")).contains("inactive for 13 minutes"));
			// At 13 minutes the warning alone does not revoke the lock.
			assertTrue(TestStudio.held(device));
			clock().advance(now + 15 * MINUTE + 1000);
			assertTrue(TestStudio.texts(TestStudio.waitForDialog("has been revoked")).contains("Inactivity timeout"));
			TestStudio.waitFor(() -> !device.getDeviceIF().getCloudDevice().isLocked());
			// The revocation must also remove the unanswered warning dialog.
			TestStudio.waitFor(() -> TestStudio.dialog("Would you like to keep using") == null);
		}
		finally
		{
			// Both dialogs are closed even when an assertion failed, since a leftover one could
			// match a later test's waitForDialog.
			TestStudio.closeDialogs("has been revoked");
			TestStudio.closeDialogs("Would you like to keep using");
			TestStudio.release(device);
		}
	}

	/**
	 * User 102's reservation runs from 10 to 30 minutes after now. The device is acquired first,
	 * then the clock moves into the warning window and then to the reservation start.
	 */
	@Test
	void anotherUsersReservationOfTheHeldDeviceIsWarnedOfThenTakesIt() throws Exception
	{
		DeviceModel device = TestStudio.device(GALAXY);
		CloudDevice cloud = StandInCloud.getInstance().getDevice(device.getDeviceID());
		long now = System.currentTimeMillis();
		// the holder is warned 5 minutes ahead (the clock's own ticks come before that)
		CloudClock.Reservation reservation = clock().addReservation(device.getDeviceID(), 102, 1, now + 10 * MINUTE, now + 30 * MINUTE);
		try
		{
			TestStudio.acquire(device, 1);
			// 6 minutes is one minute past the warning point of 10 - 5 = 5 minutes, and still
			// before the reservation starts at 10.
			clock().advance(now + 6 * MINUTE);
			assertTrue(TestStudio.texts(TestStudio.waitForDialog("Device will be revoked")).contains("reserved by Sam Sharer"));
			assertTrue(TestStudio.held(device));
			clock().advance(now + 10 * MINUTE);
			assertTrue(TestStudio.texts(TestStudio.waitForDialog("has been revoked")).contains("reserved by Sam Sharer"));
			// At the start the lock is freed and user 102 is marked as reserving; the device is
			// not locked for them.
			TestStudio.waitFor(() -> !cloud.isLocked() && cloud.getReservingUserID() == 102);
		}
		finally
		{
			// Cancelling clears the reserving user, which the assertion after the finally block
			// checks is back to 0.
			clock().cancelReservation(reservation);
			TestStudio.closeDialogs("Device will be revoked");
			TestStudio.closeDialogs("has been revoked");
			TestStudio.release(device);
		}
		assertEquals(0, cloud.getReservingUserID());
	}

	/**
	 * User 102 locks the device from the cloud side, so this user can only queue for it. Moving
	 * the clock past 10 minutes ends the wait.
	 */
	@Test
	void aUserWaitingTooLongIsTakenOutOfTheQueue() throws Exception
	{
		DeviceModel device = TestStudio.device(GALAXY);
		CloudDevice cloud = StandInCloud.getInstance().getDevice(device.getDeviceID());
		// The device must be held by another user for this user to be queued; lock is expected to
		// answer null here.
		assertEquals(null, cloud.lock(102, true, false, false, 0, 0, 0));
		try
		{
			// This user joins the queue for the device that user 102 holds; the request must be
			// accepted.
			assertTrue(device.getDeviceIF().deviceEnqueueRequest(31, 21, 1, ""));
			// 10 minutes and one second from now, just past the wait that the dialog reports.
			clock().advance(System.currentTimeMillis() + 10 * MINUTE + 1000);
			assertTrue(TestStudio.texts(TestStudio.waitForDialog("is no longer waited for")).contains("Waited 10 minutes"));
			assertFalse(cloud.isWaiting(user()));
		}
		finally
		{
			TestStudio.closeDialogs("is no longer waited for");
			// Unqueueing and unlocking in the cloud undo both sides of the setup, even after a
			// failed assertion.
			device.getDeviceIF().deviceUnqueueRequest();
			cloud.unlock(true, true, true, true);
		}
	}

	/**
	 * Sends the retain request that the exit dialog sends and checks that the lock is written to
	 * the retained-locks file. It then frees the device in the cloud and applies the file,
	 * expecting the same user and usage ID on the restored lock.
	 */
	@Test
	void aLockRetainedAtExitIsKeptInAFileAndAppliedAtTheNextLoad() throws Exception
	{
		final DeviceModel device = TestStudio.device(GALAXY);
		final CloudDevice cloud = StandInCloud.getInstance().getDevice(device.getDeviceID());
		final List<ConflictDeviceListResponce> recovered = new CopyOnWriteArrayList<ConflictDeviceListResponce>();
		INetMessageEvent listener = new INetMessageEvent()
		{
			public void netMessageCompleteEvent(NetSession session, NetMessage message)
			{
				if (message instanceof ConflictDeviceListResponce)
				{
					recovered.add((ConflictDeviceListResponce) message);
				}
			}
		};
		TestStudio.context().getDataAccess().getDataNetwork().addMessageListener(listener);
		try
		{
			TestStudio.acquire(device, 1);
			// Read before the retain request, to compare with the file entry and the restored
			// lock.
			int usage = cloud.getUserUsageID();
			// the request the exit dialog sends for a device the user retains
			RetainDeviceLockRequest retain = new RetainDeviceLockRequest();
			retain.setUserID(user());
			retain.setDeviceID(device.getDeviceID());
			retain.send(TestStudio.context().getDataAccess().getDataNetwork());
			// Polls until the file's text has an entry keyed by the device ID; while the file is
			// absent, the text is empty and the poll keeps going.
			String kept = TestStudio.waitFor(() -> {
				String text = StandInCloud.getRetainedLocksFile().isFile()
						? new String(Files.readAllBytes(StandInCloud.getRetainedLocksFile().toPath())) : "";
				return text.contains(device.getDeviceID() + "=") ? text : null;
			});
			// The entry begins deviceID=userID,usageID, followed by more fields; for example,
			// device 7, user 3 and usage 12 give "7=3,12,".
			assertTrue(kept.contains(device.getDeviceID() + "=" + user() + "," + usage + ","), kept);

			// the program ends, the devices are not released; the cloud's next load applies the file
			cloud.unlock(true, true, true, true);
			StandInCloud.getInstance().applyRetainedLocks();
			assertTrue(cloud.isLockedPrimary() && cloud.getOwnerUserID() == user() && cloud.getUserUsageID() == usage);
			// Applying the file consumes it: the file is gone once the locks are restored.
			assertFalse(StandInCloud.getRetainedLocksFile().exists());
			// The program asks which devices this user retains; the listener catches the answer as
			// a ConflictDeviceListResponce.
			GetRetainedDevicesRequest request = new GetRetainedDevicesRequest();
			request.setUserID(user());
			request.send(TestStudio.context().getDataAccess().getDataNetwork());
			ConflictDeviceListResponce held = TestStudio.waitFor(() -> recovered.isEmpty() ? null : recovered.get(0));
			assertEquals(device.getDeviceID(), held.getDeviceID());
			assertEquals(usage, held.getUserUsageID());
		}
		finally
		{
			TestStudio.context().getDataAccess().getDataNetwork().removeMessageListener(listener);
			// Deleting covers a failure before applyRetainedLocks removed the file.
			StandInCloud.getRetainedLocksFile().delete();
			TestStudio.release(device);
			// If the release left the cloud lock in place, it is unlocked directly so the next
			// test finds the device free.
			if (cloud.isLocked())
			{
				cloud.unlock(true, true, true, true);
			}
		}
	}
}
