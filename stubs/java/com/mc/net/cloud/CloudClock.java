// Stand-in for the device cloud: what its device servers do as time passes (usage counting, inactivity, reservations, wait queues).
package com.mc.net.cloud;

import com.mc.common.Log;
import com.mc.net.NetSession;
import com.mc.netobjects.ReservationData;
import com.mc.netobjects.ReservationMsg;
import com.mc.netobjects.UserUsageUpdate;
import com.mc.obmodel.DataAccess;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Once a second the cloud counts the time each held device is used against its user's and
 * customer's usage and sends usage updates; warns of and then revokes a lock left inactive;
 * starts and ends the reservations; and takes users out of wait queues they waited in too long.
 * The rules are the attributes of the data file's {@code <sessionRules/>} (minutes may have
 * decimals): inactivityMinutes, timeoutWarningMinutes, queueMinutes, reservationWarningMinutes,
 * usageUpdateSeconds. Reservations are the data file's {@code <reservation deviceID userID
 * packageID startsInMinutes minutes/>}, counted from the cloud's start, and those added later.
 */
public final class CloudClock
{
	/** A reservation of a device by a user, from start to end (ms). */
	public static final class Reservation
	{
		public final int deviceID;
		public final int userID;
		public final int packageID;
		public final long start;
		public final long end;
		boolean warned;
		boolean started;

		Reservation(int deviceID, int userID, int packageID, long start, long end)
		{
			this.deviceID = deviceID;
			this.userID = userID;
			this.packageID = packageID;
			this.start = start;
			this.end = end;
		}
	}

	private final StandInCloud m_cloud;
	private final List<Reservation> m_reservations = new CopyOnWriteArrayList<Reservation>();
	private final List<Consumer<UserUsageUpdate>> m_usageListeners = new CopyOnWriteArrayList<Consumer<UserUsageUpdate>>();
	/** Used milliseconds of each user usage and customer usage: {today, this month, day of the count}. */
	private final Map<Integer, long[]> m_userUsed = new HashMap<Integer, long[]>();
	private final Map<Integer, long[]> m_customerUsed = new HashMap<Integer, long[]>();
	/** The user usage each device was held with at the last tick and the lock it was, and when its update was last sent. */
	private final Map<Integer, int[]> m_heldWith = new HashMap<Integer, int[]>();
	private final Map<Integer, Long> m_lastUpdateSent = new HashMap<Integer, Long>();
	/** The activity time of each device whose inactivity was warned of. */
	private final Map<Integer, Long> m_warnedActivity = new HashMap<Integer, Long>();
	private long m_lastTick = System.currentTimeMillis();
	private final ScheduledExecutorService m_timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Stand-in cloud clock");
		t.setDaemon(true);
		return t;
	});

	CloudClock(StandInCloud cloud)
	{
		m_cloud = cloud;
		long now = System.currentTimeMillis();
		for(CloudRecord record : cloud.getRoot().getChildren("reservation"))
		{
			long start = now + Math.round(minutes(record, "startsInMinutes", 0) * 60000);
			addReservation(record.getInt("deviceID", 0), record.getInt("userID", cloud.getUserID()),
					record.getInt("packageID", 0), start, start + Math.round(minutes(record, "minutes", 30) * 60000));
		}
		m_timer.scheduleWithFixedDelay(() -> {
			try
			{
				tick(System.currentTimeMillis());
			}
			catch(RuntimeException e)
			{
				Log.error("Stand-in cloud clock failed", e);
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	private static double minutes(CloudRecord record, String attribute, double defaultValue)
	{
		try
		{
			return record == null || record.get(attribute) == null ? defaultValue : Double.parseDouble(record.get(attribute).trim());
		}
		catch(NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** @return a session rule (the data file's sessionRules attribute), or the default */
	double rule(String attribute, double defaultValue)
	{
		List<CloudRecord> rules = m_cloud.getRoot().getChildren("sessionRules");
		return minutes(rules.isEmpty() ? null : rules.get(0), attribute, defaultValue);
	}

	/** Reserves the device for the user from start to end (ms). */
	public Reservation addReservation(int deviceID, int userID, int packageID, long start, long end)
	{
		if(packageID == 0)
		{
			List<Integer> packages = m_cloud.getDevicePackages(deviceID);
			packageID = packages.isEmpty() ? 0 : packages.get(0);
		}
		Reservation reservation = new Reservation(deviceID, userID, packageID, start, end);
		m_reservations.add(reservation);
		return reservation;
	}

	/** Cancels the reservation; a device it reserved is free again. */
	public void cancelReservation(Reservation reservation)
	{
		if(m_reservations.remove(reservation) && reservation.started)
		{
			CloudDevice device = m_cloud.getDevice(reservation.deviceID);
			if(device != null && device.getReservingUserID() == reservation.userID)
				device.setReservingUserID(0);
		}
	}

	public List<Reservation> getReservations()
	{
		return new ArrayList<Reservation>(m_reservations);
	}

	/** Told of every usage update the device servers send. */
	public void addUsageListener(Consumer<UserUsageUpdate> listener)
	{
		m_usageListeners.add(listener);
	}

	public void removeUsageListener(Consumer<UserUsageUpdate> listener)
	{
		m_usageListeners.remove(listener);
	}

	private static long[] used(Map<Integer, long[]> usages, int id, long now)
	{
		long[] used = usages.get(id);
		long day = now / 86400000L;
		if(used == null)
		{
			used = new long[] { 0, 0, day };
			usages.put(id, used);
		}
		if(used[2] != day)
		{
			if(new Date(used[2] * 86400000L).getMonth() != new Date(now).getMonth())
				used[1] = 0;
			used[0] = 0;
			used[2] = day;
		}
		return used;
	}

	/** @return the seconds used through the user usage: {today, this month} */
	public synchronized int[] getUserUsedSeconds(int userUsageID)
	{
		long[] used = used(m_userUsed, userUsageID, System.currentTimeMillis());
		return new int[] { (int)(used[0] / 1000), (int)(used[1] / 1000) };
	}

	/** @return the seconds the customer used of the customer usage: {today, this month} */
	public synchronized int[] getCustomerUsedSeconds(int customerUsageID)
	{
		long[] used = used(m_customerUsed, customerUsageID, System.currentTimeMillis());
		return new int[] { (int)(used[0] / 1000), (int)(used[1] / 1000) };
	}

	private UserUsageUpdate usageUpdate(int userUsageID, int customerUsageID)
	{
		int[] user = getUserUsedSeconds(userUsageID);
		int[] customer = getCustomerUsedSeconds(customerUsageID);
		UserUsageUpdate update = new UserUsageUpdate();
		update.setUserUsageID(userUsageID);
		update.setUserCurrentDailyUsageInSeconds(user[0]);
		update.setUserCurrentUsageInSeconds(user[1]);
		update.setCustomerCurrentDailyUsageInSeconds(customer[0]);
		update.setCustomerCurrentUsageInSeconds(customer[1]);
		return update;
	}

	private void sendUsage(int userUsageID, int customerUsageID)
	{
		UserUsageUpdate update = usageUpdate(userUsageID, customerUsageID);
		for(Consumer<UserUsageUpdate> listener : m_usageListeners)
			listener.accept(update);
	}

	private void tick(long now)
	{
		countUsage(now);
		advance(now);
	}

	/**
	 * Does what the device servers do at that time (the clock does it every second): warns of and
	 * revokes inactive locks, starts and ends reservations, takes users out of queues.
	 */
	public void advance(long now)
	{
		checkInactivity(now);
		checkReservations(now);
		checkQueues(now);
	}

	/** Adds the time since the last tick to the usage of each held device; sends updates on lock, release and every usageUpdateSeconds. */
	private void countUsage(long now)
	{
		long elapsed;
		List<int[]> toSend = new ArrayList<int[]>();
		synchronized(this)
		{
			elapsed = Math.max(0, now - m_lastTick);
			m_lastTick = now;
			long every = Math.round(rule("usageUpdateSeconds", 30) * 1000);
			for(CloudDevice device : m_cloud.getDevices())
			{
				int userUsageID = device.isLocked() ? device.getUserUsageID() : 0;
				int customerUsageID = device.getCustomerUsageID();
				int lock = device.getLockCount();
				int[] before = m_heldWith.get(device.getID());
				// a hold that ended (or was followed by another) since the last tick: its usage is sent
				if(before != null && (userUsageID == 0 || before[1] != lock))
				{
					m_heldWith.remove(device.getID());
					m_lastUpdateSent.remove(device.getID());
					CloudRecord usage = m_cloud.find("MuserUsage", before[0]);
					toSend.add(new int[] { before[0], usage == null ? 0 : usage.getInt("CustomerUsageID", 0) });
					before = null;
				}
				if(userUsageID > 0)
				{
					used(m_userUsed, userUsageID, now)[0] += elapsed;
					used(m_userUsed, userUsageID, now)[1] += elapsed;
					used(m_customerUsed, customerUsageID, now)[0] += elapsed;
					used(m_customerUsed, customerUsageID, now)[1] += elapsed;
					Long sent = m_lastUpdateSent.get(device.getID());
					if(before == null || sent == null || now - sent >= every)
					{
						toSend.add(new int[] { userUsageID, customerUsageID });
						m_lastUpdateSent.put(device.getID(), now);
					}
					m_heldWith.put(device.getID(), new int[] { userUsageID, lock });
				}
			}
		}
		for(int[] usage : toSend)
			sendUsage(usage[0], usage[1]);
	}

	/** Warns the holder of a device left without input, then revokes the lock (inactivityMinutes, timeoutWarningMinutes before). */
	private void checkInactivity(long now)
	{
		long timeout = Math.round(rule("inactivityMinutes", 0) * 60000);
		long warning = Math.round(rule("timeoutWarningMinutes", 2) * 60000);
		if(timeout <= 0)
			return;
		for(CloudDevice device : m_cloud.getDevices())
		{
			int owner = device.getOwnerUserID();
			// the data's other users, signed in by the cloud itself, work on their devices out of its sight
			if(!device.isLockedPrimary() || owner == 0 || m_cloud.getSignedIn(owner) != null)
				continue;
			long activity = device.getLastActivity();
			long idle = now - activity;
			if(idle >= timeout)
			{
				device.unlock(true, true, true, true);
				device.notice(owner, "revoked", "Inactivity timeout",
						"Inactivity timeout: no input for " + Math.max(1, Math.round(idle / 60000.0)) + " minutes", 0);
				synchronized(this)
				{
					m_warnedActivity.remove(device.getID());
				}
			}
			else if(idle >= timeout - warning)
			{
				synchronized(this)
				{
					Long warned = m_warnedActivity.get(device.getID());
					if(warned != null && warned == activity)
						continue;
					m_warnedActivity.put(device.getID(), activity);
				}
				device.notice(owner, "timeoutNear", "Inactivity", "", (int)(idle / 60000));
			}
		}
	}

	private static String time(long millis)
	{
		return new SimpleDateFormat("HH:mm").format(new Date(millis)); // No i18n
	}

	private String nameOf(int userID)
	{
		CloudRecord user = m_cloud.find("Muser", userID);
		return user == null ? "user " + userID : (user.get("FirstName", "") + " " + user.get("LastName", "")).trim();
	}

	/**
	 * reservationWarningMinutes before a reservation starts, the user holding the device of
	 * another's reservation is warned (revoke-ahead) and the reserving user is told it is near;
	 * when it starts the device is reserved, a lock of another user is revoked and the reserving
	 * user's sessions get a ReservationMsg; when it ends the device is free again.
	 */
	private void checkReservations(long now)
	{
		long warning = Math.round(rule("reservationWarningMinutes", 5) * 60000);
		for(Reservation reservation : m_reservations)
		{
			CloudDevice device = m_cloud.getDevice(reservation.deviceID);
			if(device == null)
			{
				m_reservations.remove(reservation);
				continue;
			}
			int owner = device.isLocked() ? device.getOwnerUserID() : 0;
			if(now >= reservation.end)
			{
				m_reservations.remove(reservation);
				if(reservation.started && device.getReservingUserID() == reservation.userID)
					device.setReservingUserID(0);
			}
			else if(now >= reservation.start && !reservation.started)
			{
				reservation.started = true;
				device.setReservingUserID(reservation.userID);
				if(owner != 0 && owner != reservation.userID)
				{
					device.unlock(true, true, true, true);
					device.notice(owner, "revoked", "Reserved", "The device is reserved by " + nameOf(reservation.userID)
							+ " from " + time(reservation.start) + " to " + time(reservation.end), 0);
				}
				ReservationData data = new ReservationData();
				data.setMCD(device.getMCD());
				data.setPackageInstanceID(reservation.packageID);
				ReservationMsg message = new ReservationMsg();
				message.setReservationData(data);
				deliverTo(reservation.userID, message);
			}
			else if(now >= reservation.start - warning && !reservation.warned && !reservation.started)
			{
				reservation.warned = true;
				int minutes = (int)Math.max(0, Math.round((reservation.start - now) / 60000.0));
				if(owner != 0 && owner != reservation.userID)
					device.notice(owner, "revokeAhead", "Device will be revoked", device.getName() + " is reserved by "
							+ nameOf(reservation.userID) + " from " + time(reservation.start) + " and will be released then.", minutes);
				device.notice(reservation.userID, "reservationNear", "Reservation", "", minutes);
			}
		}
	}

	private void deliverTo(int userID, com.mc.net.NetMessage message)
	{
		for(NetSession session : m_cloud.getSessions())
		{
			Object attachment = session.getAttachment();
			if(attachment instanceof DataAccess && ((DataAccess)attachment).getMuser() != null
					&& ((DataAccess)attachment).getMuser().getID() == userID)
				session.deliver(message);
		}
	}

	/** Takes out of a device's wait queue a user who has waited queueMinutes. */
	private void checkQueues(long now)
	{
		long limit = Math.round(rule("queueMinutes", 0) * 60000);
		if(limit <= 0)
			return;
		for(CloudDevice device : m_cloud.getDevices())
		{
			for(int userID : device.getWaitingUsers())
			{
				long since = device.getQueuedSince(userID);
				if(since != 0 && now - since >= limit)
				{
					device.removeWaitingUser(userID);
					device.notice(userID, "revokedFromQueue", "Queue", "Waited " + Math.round((now - since) / 60000.0)
							+ " minutes, the longest a user may wait", 0);
				}
			}
		}
	}
}
