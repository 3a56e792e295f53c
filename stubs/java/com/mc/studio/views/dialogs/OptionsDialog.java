// Stand-in for the studio program: the studio's options, here only the application's name.
package com.mc.studio.views.dialogs;

import com.mc.common.Config;

/**
 * The studio's options. The name can be set with the setting "studio.applicationName".
 */
public class OptionsDialog
{
	private static final String DEFAULT_APPLICATION_NAME = "Studio"; // No i18n

	private OptionsDialog()
	{
	}

	public static String getApplicationName()
	{
		return Config.get("studio.applicationName", DEFAULT_APPLICATION_NAME); // No i18n
	}
}
