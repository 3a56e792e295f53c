// Replacement of outside code: prepares the values of script commands before they run.
package com.mc.api.script;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptInterpreterHelper
{
	/**
	 * The address to open: "${name}" is replaced by the script's parameter, "http://" is added
	 * when there is no scheme, and with the web agent the device ID is added as "mcdevice" so the
	 * agent knows the page. "example.com" gives "http://example.com".
	 */
	public static String prepareOpenBrowserUrl(String url, String deviceID, boolean openWithWebAgent, IScriptContext context)
	{
		String result = url == null ? "" : url.trim();
		if (context != null)
		{
			final Matcher matcher = Pattern.compile("\\$\\{([^}]+)\\}").matcher(result);
			final StringBuffer replaced = new StringBuffer();
			while (matcher.find())
			{
				final String value = context.getParameter(matcher.group(1));
				matcher.appendReplacement(replaced, Matcher.quoteReplacement(value != null ? value : matcher.group()));
			}
			matcher.appendTail(replaced);
			result = replaced.toString();
		}
		if (!result.isEmpty() && !result.matches("^[A-Za-z][A-Za-z0-9+.-]*:.*"))
			result = "http://" + result;
		if (openWithWebAgent)
		{
			try
			{
				result += (result.contains("?") ? "&" : "?") + "mcdevice=" + URLEncoder.encode(deviceID, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return result;
	}
}
