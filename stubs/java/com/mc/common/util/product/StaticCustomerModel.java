// Stand-in for the device cloud: the signed-in user's and customer's roles, features and licence state, from the cloud's data.
package com.mc.common.util.product;

import com.mc.net.cloud.CloudRecord;
import com.mc.net.cloud.StandInCloud;
import java.util.Arrays;
import java.util.List;

/**
 * Who is signed in and what they may do: user and customer IDs, roles, security clearance and
 * the customer's features, all read from the stand-in cloud's data file. No Pro licence is ever
 * held and the trial is always over: the licence checks of the code stay in force.
 */
public final class StaticCustomerModel
{
	private StaticCustomerModel()
	{
	}

	private static CloudRecord user()
	{
		return StandInCloud.getInstance().getUser();
	}

	private static CloudRecord customer()
	{
		return StandInCloud.getInstance().getCustomer();
	}

	private static List<String> list(String value)
	{
		return value == null || value.trim().isEmpty() ? List.of() : Arrays.asList(value.trim().split("\\s*,\\s*"));
	}

	private static boolean hasRole(String role)
	{
		return list(user().get("roles")).contains(role);
	}

	public static int getMuserID()
	{
		return user().getInt("ID", 0);
	}

	public static int getCustomerID()
	{
		return customer().getInt("ID", 0);
	}

	public static int getSecurityClearance()
	{
		return user().getInt("securityClearance", 0);
	}

	public static boolean isRoleAccountAdmin()
	{
		return hasRole("AccountAdmin");
	}

	public static boolean isRoleMCAdmin()
	{
		return hasRole("MCAdmin");
	}

	public static boolean isRoleMCSuperUser()
	{
		return hasRole("MCSuperUser");
	}

	public static boolean isRoleSupportUser()
	{
		return hasRole("SupportUser");
	}

	/** @return true when the customer uses the device access product */
	public static boolean isDA()
	{
		return customer().getBool("da", false);
	}

	public static boolean isTCDCustomer()
	{
		return customer().getBool("tcd", false);
	}

	public static boolean supportSessionSharing()
	{
		return customer().getBool("sessionSharing", false);
	}

	/**
	 * @return true when the customer's features (cloud data) name the feature
	 */
	public static boolean isFeatureAvailable(DAFeature feature)
	{
		return feature != null && list(customer().get("features")).contains(feature.name());
	}

	/**
	 * @param isTCE true when the studio runs as the test-creation edition
	 * @return true for the cloud's own administrators and super users, never in that edition
	 */
	public static boolean showAdministratorFeatures(boolean isTCE)
	{
		return !isTCE && (isRoleMCAdmin() || isRoleMCSuperUser());
	}

	/** @return false: no Pro licence is held */
	public static boolean isHavingDAProLicense()
	{
		return false;
	}

	/** @return true: the trial is over */
	public static boolean isCustomerTrialExpired()
	{
		return true;
	}

	/** @return false: no billing is ever paid */
	public static boolean isBillingPaid()
	{
		return false;
	}
}
