// Stand-in for the studio program: what a plug-in tells the studio when it is about to exit.
package com.mc.studio;

import com.mc.studio.features.licensing.DAStudioLicenseManager;

/**
 * Registered with {@link MainFrame#addExitCallback}. Asked before the studio window closes, and
 * told when the studio gives up its licence session (on shutdown).
 */
public interface DAStudioExitCallback extends DAStudioLicenseManager.StudioLicenseStateListener
{
	/**
	 * @param confirmWithUser whether the plug-in may ask the user
	 * @return false to keep the studio open
	 */
	boolean allowExitStudio(boolean confirmWithUser);
}
