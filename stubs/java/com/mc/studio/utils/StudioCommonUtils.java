// Stand-in for the studio program: facts about the running studio.
package com.mc.studio.utils;

import com.mc.common.Config;

/**
 * Facts about the installed studio.
 */
public class StudioCommonUtils
{
	private StudioCommonUtils()
	{
	}

	/**
	 * Whether this studio is the enterprise (Test Center Enterprise) edition. It is an install
	 * setting, "studio.edition"; any value but "TCE" (the default is "TCD") means the developer
	 * edition.
	 */
	public static boolean isTCE()
	{
		return "TCE".equalsIgnoreCase(Config.get("studio.edition", "TCD")); // No i18n
	}
}
