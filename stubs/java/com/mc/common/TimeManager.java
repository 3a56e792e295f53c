// Replacement of outside code: the user's package usage and trial state, read from the cloud's data.
package com.mc.common;

import com.mc.common.event.callback.IDeviceTimeEvent;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.UserAvailableTimeResponse;
import com.mc.netobjects.UserUsageUpdate;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.MuserUsage;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.SimCardPackageInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers questions about the user's usage of device packages from the cloud's data, and passes
 * the cloud's usage updates to a callback (and keeps the last one of each usage). No trial is ever granted here: a usage has no trial
 * (ID 0), and any trial counts as expired with no minutes left.
 */
public class TimeManager
{
	private final DataAccess m_dataAccess;
	private volatile IDeviceTimeEvent m_timeEventCallback;
	/** The last usage update of each user usage, by user usage ID. */
	private final Map<Integer, UserUsageUpdate> m_lastUpdates = new ConcurrentHashMap<Integer, UserUsageUpdate>();

	public TimeManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
		NetSession network = dataAccess.getDataNetwork();
		if (network != null)
		{
			network.addMessageListener(new INetMessageEvent()
			{
				@Override
				public void netMessageCompleteEvent(NetSession session, NetMessage message)
				{
					handleMessage(message);
				}
			});
		}
	}

	/** @param callback told of every usage update the cloud sends */
	public void setTimeEventCallback(IDeviceTimeEvent callback)
	{
		m_timeEventCallback = callback;
	}

	private void handleMessage(NetMessage message)
	{
		UserUsageUpdate update = UserUsageUpdate.factory(message);
		if (update == null)
		{
			return;
		}
		m_lastUpdates.put(update.getUserUsageID(), update);
		IDeviceTimeEvent callback = m_timeEventCallback;
		if (callback == null)
		{
			return;
		}
		MuserUsage userUsage = findUsage(update.getUserUsageID());
		if (userUsage != null)
		{
			callback.eventDeviceTimeUpdate(userUsage, userUsage.getCustomerUsage(), update);
		}
	}

	private MuserUsage findUsage(int userUsageID)
	{
		return m_dataAccess.findObject(MuserUsage.class, userUsageID);
	}

	private PackageInstance findPackage(int userUsageID)
	{
		MuserUsage usage = findUsage(userUsageID);
		CustomerUsage customerUsage = usage == null ? null : usage.getCustomerUsage();
		return customerUsage == null ? null : customerUsage.getPackageInstance();
	}

	/** @return the name of the package of that user usage, or "" when it is unknown */
	public String getPackageName(int userUsageID)
	{
		PackageInstance packageInstance = findPackage(userUsageID);
		return packageInstance == null ? "" : packageInstance.getName();
	}

	/**
	 * @return the time the user has used in the package this month and today, from the cloud's
	 *         last usage update; null when the cloud has sent none for the user's usage of that
	 *         package. The totals available are not known here and are left 0.
	 */
	public UserAvailableTimeResponse getAvailableTime(int muserID, int customerID, int packageInstanceID)
	{
		MuserUsage[] usages = m_dataAccess.getTrackingObjects(MuserUsage.class);
		for (MuserUsage usage : usages == null ? new MuserUsage[0] : usages)
		{
			if (usage == null || usage.getMuserID() != muserID || usage.getCustomerUsage() == null
					|| usage.getCustomerUsage().getPackageInstanceID() != packageInstanceID)
			{
				continue;
			}
			UserUsageUpdate update = m_lastUpdates.get(usage.getID());
			if (update != null)
			{
				UserAvailableTimeResponse response = new UserAvailableTimeResponse();
				response.setMonthlyTimeUsed(update.getUserCurrentUsageInSeconds());
				response.setDailyTimeUsed(update.getUserCurrentDailyUsageInSeconds());
				return response;
			}
		}
		return null;
	}

	/** @return the SIM cards given to the package of that user usage (none when it is unknown) */
	public SimCardPackageInstance[] getPackageSims(int userUsageID)
	{
		PackageInstance packageInstance = findPackage(userUsageID);
		List<SimCardPackageInstance> sims = new ArrayList<SimCardPackageInstance>();
		if (packageInstance != null)
		{
			for (DataObject child : packageInstance.getChildren())
			{
				if (child instanceof SimCardPackageInstance)
				{
					sims.add((SimCardPackageInstance) child);
				}
			}
		}
		return sims.toArray(new SimCardPackageInstance[sims.size()]);
	}

	/**
	 * Checks that the user usage exists; whether the device is free is the cloud's answer to the
	 * lock request.
	 *
	 * @param errorMsg receives the reason when the answer is false
	 */
	public boolean canLockDevice(int userUsageID, int deviceID, String deviceName, StringBuffer errorMsg)
	{
		if (findPackage(userUsageID) == null)
		{
			errorMsg.append("You have no usage of a package that holds ").append(deviceName).append('.');
			return false;
		}
		return true;
	}

	/**
	 * Checks that the user has a usage of the package.
	 *
	 * @param errorMsg receives the reason when the answer is false
	 */
	public boolean canLockDevice(int packageID, int customerID, int muserID, int deviceID, String deviceName, StringBuffer errorMsg)
	{
		MuserUsage[] usages = m_dataAccess.getTrackingObjects(MuserUsage.class);
		if (usages != null)
		{
			for (MuserUsage usage : usages)
			{
				if (usage != null && usage.getMuserID() == muserID && usage.getCustomerUsage() != null
						&& usage.getCustomerUsage().getPackageInstanceID() == packageID)
				{
					return true;
				}
			}
		}
		errorMsg.append("You have no usage of the package that holds ").append(deviceName).append('.');
		return false;
	}

	/** @return the trial of the usage's customer: always 0, no trial */
	public int getCustomerTrialID(int userUsageID)
	{
		return 0;
	}

	/** @return always true: a trial is always over */
	public boolean isCustomerTrialExpired(int userUsageID)
	{
		return true;
	}

	/** @return always 0 */
	public int getRemainingTrialMinutes(int userUsageID)
	{
		return 0;
	}
}
