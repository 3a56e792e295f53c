/*
 * Looks up the IDs tied to a package instance by scanning the records that a DataAccess holds for
 * the current customer and user. findUserUsage builds on findCustomerUsageID: it resolves the
 * customer usage for the package, then picks the usage row of the DataAccess's current user. The
 * lookups return 0 or null when nothing matches, and a package instance ID of 0 or below
 * short-circuits to 0.
 */
package com.mc.device.access.utils;

import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerPackageInstance;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.MuserUsage;

/**
 * Utility methods for working with the package usage associated with a device.
 */
public class DevicePackageUtils 
{

	////////////////////////////////////////////////////////////////
	//  PUBLIC METHODS
	////////////////////////////////////////////////////////////////
	/**
	 * Returns the user usage record associated with the package for the given user.
	 */
	public static MuserUsage findUserUsage(int thePackageInstanceID, DataAccess theDataAccess)
	{
		if (theDataAccess == null)
			throw new IllegalArgumentException("No data access specified");
	
		// The customer usage ID comes from findCustomerUsageID, which yields 0 when no usage
		// matches; the rows are scanned only when findObject returns a non-null object.
		final CustomerUsage customerUsage = (CustomerUsage)theDataAccess.findObject(CustomerUsage.class, findCustomerUsageID(thePackageInstanceID, theDataAccess));
		if (customerUsage != null)
		{
			final MuserUsage[] userUsages = customerUsage.getMuserUsages();
			for (int iUserUsage = 0; iUserUsage < userUsages.length; iUserUsage++)
			{
				final MuserUsage userUsage = userUsages[iUserUsage];
				// Both the current user's ID and the owning usage ID must match. The first match
				// wins, and the method falls through to null when none does.
				if ((userUsage.getMuserID() == theDataAccess.getMuser().getID()) && (userUsage.getCustomerUsageID() == customerUsage.getID()))
					return userUsage;
			}
			
		}
		return null;
	} // end of findUserUsage method

	
	/**
	 * Returns the ID of the first of the customer's usages whose package instance ID equals the
	 * argument, using 0 for "not found". For example, package 12 with usages for packages 5 and 12
	 * returns the second usage's ID.
	 */
	public static int findCustomerUsageID(int thePackageInstanceID, DataAccess theDataAccess)
	{
		if (thePackageInstanceID > 0)
		{
			final Customer customer = theDataAccess.getCustomer();
			final CustomerUsage[] customerUsages = customer.getCustomerUsages();
			for (CustomerUsage customerUsage : customerUsages)
			{
				if (customerUsage.getPackageInstanceID() == thePackageInstanceID)
					return customerUsage.getID();
			}
		}
		return 0;
	}

	
	/**
	 * Same first-match scan as findCustomerUsageID, but over the customer's package instances;
	 * returns 0 on no match or on an ID of 0 or below.
	 */
	public static int findCustomerPackageInstanceID(int thePackageInstanceID, DataAccess theDataAccess)
	{
		if (thePackageInstanceID > 0)
		{
			final Customer customer = theDataAccess.getCustomer();
			final CustomerPackageInstance[] customerPackageInstaces = customer.getCustomerPackageInstances();
			for (CustomerPackageInstance customerPI : customerPackageInstaces)
			{
				if (customerPI.getPackageInstanceID() == thePackageInstanceID)
					return customerPI.getID();
			}
		}
		return 0;
	}

	
	public static int findUserBillingCodeID(DataAccess theDataAccess)
	{
		if (theDataAccess == null)
			throw new IllegalArgumentException("No data access specified");

		final Muser muser = theDataAccess.getMuser();
		// The stored ID is returned only if it is positive and the billing code object itself
		// resolves; otherwise the result is 0.
		if ((muser.getLastCustomerBillingCodeWID() > 0) && (muser.getLastCustomerBillingCode() != null))
			return muser.getLastCustomerBillingCodeWID();
		else
			return 0;
	}

}
