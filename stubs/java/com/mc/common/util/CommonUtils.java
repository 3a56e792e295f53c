// Replacement of outside code: common helpers (server addresses from the settings, JSON posts, device keys).
package com.mc.common.util;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Common helpers. Server addresses come from the settings (see {@link Config}). */
public final class CommonUtils
{
	private static final int s_TIMEOUT_MS = 10000;

	private CommonUtils()
	{
	}

	/** @return "http://" or "https://", from the setting da.http.protocol */
	public static String getDAHttpProtocolSpecifier()
	{
		return Config.get("da.http.protocol", "http://"); // No i18n
	}

	/** @return the device access web server, e.g. "http://127.0.0.1:8080" */
	public static String getDAHttpUrl()
	{
		return getDAHttpProtocolSpecifier() + Config.get("da.http.host", "127.0.0.1:8080"); // No i18n
	}

	/** @return the server of the getting-started pages */
	public static String getGettingStartedSever()
	{
		return Config.get("gettingStarted.server", getDAHttpUrl()); // No i18n
	}

	/** @return whether the program runs in mobile application management mode (setting mam.mode) */
	public static boolean isMAMMode()
	{
		return Config.get("mam.mode", false); // No i18n
	}

	/**
	 * @return a key shared by devices of the same make, model and major OS version
	 */
	public static String createDeviceGroupKey(Device device)
	{
		DeviceType type = device.getDeviceType();
		String make = type == null ? "" : String.valueOf(type.getManufacturer()) + "|" + String.valueOf(type.getModel());
		return make + "|" + device.getMajorOsVersion();
	}

	/**
	 * Posts the JSON text to the URL and returns the reply's body.
	 *
	 * @throws IOException when the server cannot be reached or answers with an error
	 */
	public static String postJSONData(String url, String json) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setConnectTimeout(s_TIMEOUT_MS);
			connection.setReadTimeout(s_TIMEOUT_MS);
			connection.setRequestMethod("POST"); // No i18n
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8"); // No i18n
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			if (status >= 400)
			{
				throw new IOException("Server answered " + status + " for " + url);
			}
			try (InputStream in = connection.getInputStream())
			{
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) > 0)
				{
					body.write(buffer, 0, read);
				}
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			}
		}
		finally
		{
			connection.disconnect();
		}
	}

	/** Records a usage event (e.g. a customer's first acquired device) in the log; nothing is sent. */
	public static void totangoTrack(String company, String userId, String event)
	{
		Log.info("Usage event '" + event + "' of user " + userId + " (" + company + ")");
	}
}
