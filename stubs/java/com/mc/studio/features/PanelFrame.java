// Stand-in for the studio program: the studio's panel frame, here only its discovery-mode switch.
package com.mc.studio.features;

import com.mc.common.Config;

/**
 * The studio's panel frame.
 */
public class PanelFrame
{
	private PanelFrame()
	{
	}

	/**
	 * Whether the studio runs in discovery mode, which shows extra maintenance commands. An install
	 * setting, "studio.showDiscovery", off unless set to true.
	 */
	public static boolean showDiscovery()
	{
		return Boolean.parseBoolean(Config.get("studio.showDiscovery", "false")); // No i18n
	}
}
