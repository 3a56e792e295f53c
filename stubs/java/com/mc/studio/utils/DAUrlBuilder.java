// Stand-in for the studio program: turns a page's portal links into addresses for the signed-in user.
package com.mc.studio.utils;

import com.mc.common.util.BrowserControl;
import com.mc.common.util.CommonUtils;
import com.mc.studio.DAStudioContext;

import java.util.function.Function;

/**
 * For an HTML page of the studio: a link that is a full address (http:, https:, mailto:, file:) is
 * kept; any other link names a portal action, and becomes the portal address of that action for
 * the signed-in user, over https when the studio talks to the portal that way.
 */
public class DAUrlBuilder implements Function<String, String>
{
	private final DAStudioContext m_context;

	public DAUrlBuilder(DAStudioContext context)
	{
		m_context = context;
	}

	public String apply(String link)
	{
		if (link == null || link.matches("(?i)^(https?|mailto|file):.*")) // No i18n
		{
			return link;
		}
		final boolean secure = "https://".equals(CommonUtils.getDAHttpProtocolSpecifier()); // No i18n
		return BrowserControl.buildCustomURL(m_context.getDataAccess(), link, secure);
	}
}
