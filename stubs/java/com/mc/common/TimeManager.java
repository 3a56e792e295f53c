// Replacement of outside code: the user's package usage and trial state, read from the cloud's data.
package com.mc.common;

import com.mc.common.event.callback.IDeviceTimeEvent;
import com.mc.net.cloud.CloudRecord;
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

/**
 * Answers questions about the user's usage of device packages from the cloud's data, and passes
 * the usage updates of the cloud's device servers to a callback. No trial is ever granted here: a usage has no trial
 * (ID 0), and any trial counts as expired with no minutes left.
 */
public class TimeManager
{
	private final DataAccess m_dataAccess;
	private volatile IDeviceTimeEvent m_timeEventCallback;

	public TimeManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
		// the device servers report usage here; the callback hands it on to the data network's
		// listeners, so the time manager does not listen there (it would get its own updates back)
		if (dataAccess.getCloud() != null)
		{
			dataAccess.getCloud().getClock().addUsageListener(this::handleMessage);
		}
	}

	/** @param callback told of every usage update the cloud sends */
	public void setTimeEventCallback(IDeviceTimeEvent callback)
	{
		m_timeEventCallback = callback;
	}

	private void handleMessage(UserUsageUpdate update)
	{
		if (update == null)
		{
			return;
		}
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
	 * @return the time the user has used in the package this month and today, counted by the
	 *         cloud, and the time available: the customer usage's minutes in the cloud's data a
	 *         month, and its dailyMinutes a day (the monthly minutes when it has none); null when
	 *         the user has no usage of that package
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
			CloudRecord customerUsage = m_dataAccess.getCloud().find("CustomerUsage", usage.getCustomerUsageID());
			int monthly = customerUsage == null ? -1 : customerUsage.getInt("minutes", -1);
			int daily = customerUsage == null ? -1 : customerUsage.getInt("dailyMinutes", monthly);
			int[] used = m_dataAccess.getCloud().getClock().getUserUsedSeconds(usage.getID());
			UserAvailableTimeResponse response = new UserAvailableTimeResponse();
			response.setMonthlyTotalTimeAvailable(monthly < 0 ? -1 : monthly * 60);
			response.setDailyTotalTimeAvailable(daily < 0 ? -1 : daily * 60);
			response.setMonthlyTimeUsed(used[1]);
			response.setDailyTimeUsed(used[0]);
			return response;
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
