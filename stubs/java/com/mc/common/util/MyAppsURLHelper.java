// Replacement of outside code: builds the download address of an uploaded application.
package com.mc.common.util;

/** Builds the address from which an application uploaded for a device can be downloaded. */
public final class MyAppsURLHelper
{
	private MyAppsURLHelper()
	{
	}

	/** @return the download address on the device access web server, for that session */
	public static String buildMyAppsURL(long deviceID, long applicationID, String sessionToken)
	{
		return CommonUtils.getDAHttpUrl() + "/myapps/download?device=" + deviceID + "&app=" + applicationID // No i18n
				+ "&session=" + (sessionToken == null ? "" : sessionToken); // No i18n
	}
}
