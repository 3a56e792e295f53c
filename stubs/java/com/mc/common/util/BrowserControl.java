// Replacement of outside code: builds the portal's web addresses and opens them in the browser.
package com.mc.common.util;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;

import java.awt.Desktop;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens web pages in the user's browser and builds the portal's addresses. The portal is the
 * setting portal.url (a loopback address by default). Passwords are never put in an address.
 * The addresses handed to the browser are kept.
 */
public final class BrowserControl
{
	/** The addresses handed to the browser, oldest first. */
	private static final List<String> s_displayed = new CopyOnWriteArrayList<String>();

	private BrowserControl()
	{
	}

	/** @return the addresses handed to the browser, oldest first */
	public static List<String> getDisplayedURLs()
	{
		return s_displayed;
	}

	/**
	 * Hands the address to the desktop's browser, on a background thread so that the caller never
	 * waits for it. Where there is no desktop browser, the address is logged.
	 */
	public static void displayURL(final String url)
	{
		if (url == null || url.isEmpty())
		{
			return;
		}
		s_displayed.add(url);
		Thread thread = new Thread("BrowserControl" + Counter.nextThreadNum()) // No i18n
		{
			@Override
			public void run()
			{
				try
				{
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
					{
						Desktop.getDesktop().browse(new URI(url));
						return;
					}
				}
				catch (Exception e)
				{
					Log.error("Cannot open " + url, e);
					return;
				}
				Log.info("No browser to open " + url);
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static String portal()
	{
		String portal = Config.get("portal.url", CommonUtils.getDAHttpUrl()); // No i18n
		return portal.endsWith("/") ? portal.substring(0, portal.length() - 1) : portal;
	}

	private static String encode(String text)
	{
		try
		{
			return URLEncoder.encode(text == null ? "" : text, "UTF-8"); // No i18n
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String user(DataAccess dataAccess)
	{
		return dataAccess == null || dataAccess.getMuser() == null ? "" : dataAccess.getMuser().getEmail();
	}

	/**
	 * @param action the portal action, e.g. "myAccountChooseSubscriptionsAction;fwdTp|create"
	 * @param username the user, put in the address so that the portal can fill in the log-in
	 * @param password not put in the address
	 * @param secure not used: the address takes the scheme of the setting portal.url
	 */
	public static String buildCustomURL(String action, String username, String password, boolean secure)
	{
		return portal() + "/portal?action=" + encode(action) + "&user=" + encode(username); // No i18n
	}

	public static String buildCustomURL(DataAccess dataAccess, String action, boolean secure)
	{
		return buildCustomURL(action, user(dataAccess), null, secure);
	}

	public static String buildReportIssueDeviceURL(DataAccess dataAccess, int packageInstanceID, int deviceID)
	{
		return portal() + "/reportIssue?user=" + encode(user(dataAccess)) + "&package=" + packageInstanceID + "&device=" + deviceID; // No i18n
	}

	public static String buildCustomReportIssueDeviceURL(String email, String deviceName, int mcd)
	{
		return portal() + "/reportIssue?user=" + encode(email) + "&deviceName=" + encode(deviceName) + "&mcd=" + mcd; // No i18n
	}

	public static String buildReserveDeviceURL(DataAccess dataAccess, int customerUsageID, int deviceID)
	{
		return portal() + "/reserve?user=" + encode(user(dataAccess)) + "&usage=" + customerUsageID + "&device=" + deviceID; // No i18n
	}

	public static String buildAssociateAccountsUrl(DataAccess dataAccess)
	{
		return portal() + "/associateAccounts?user=" + encode(user(dataAccess)); // No i18n
	}

	public static String buildAuthenticateSonyEricssonURL(DataAccess dataAccess)
	{
		return portal() + "/authenticate?partner=sonyericsson&user=" + encode(user(dataAccess)); // No i18n
	}

	/**
	 * @param packageID the package asked for ("" for a new request)
	 * @param showStatus whether to show the state of an existing request
	 * @param requestID the existing request ("" for a new request)
	 */
	public static String buildAPrivateVDLSignupURL(DataAccess dataAccess, String packageID, boolean showStatus, String requestID)
	{
		return portal() + "/privatePackageRequest?user=" + encode(user(dataAccess)) + "&package=" + encode(packageID) // No i18n
				+ "&status=" + showStatus + "&request=" + encode(requestID); // No i18n
	}
	/** @return the portal page of an uploaded result */
	public static String buildUploadResultURL(DataAccess dataAccess, int scheduleResultID, int resultID)
	{
		return portal() + "/results?user=" + encode(user(dataAccess)) + "&schedule=" + scheduleResultID + "&result=" + resultID; // No i18n
	}
}
