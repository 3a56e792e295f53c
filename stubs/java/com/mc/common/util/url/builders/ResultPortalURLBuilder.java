// Replacement of outside code: builds the results portal's address of a test result.
package com.mc.common.util.url.builders;

import com.mc.common.Config;
import com.mc.common.util.CommonUtils;
import com.mc.obmodel.Muser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Builds the address at which a user sees a saved test result (setting resultPortal.url). */
public class ResultPortalURLBuilder
{
	private final Muser m_user;

	public ResultPortalURLBuilder(Muser user)
	{
		m_user = user;
	}

	/** @param resultID the result's ID (a number or text) */
	public String buildResultUrl(Object resultID)
	{
		String base = Config.get("resultPortal.url", CommonUtils.getDAHttpUrl() + "/results"); // No i18n
		String user = m_user == null ? "" : m_user.getEmail();
		try
		{
			return base + "?result=" + URLEncoder.encode(String.valueOf(resultID), "UTF-8") // No i18n
					+ "&user=" + URLEncoder.encode(user == null ? "" : user, "UTF-8"); // No i18n
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
