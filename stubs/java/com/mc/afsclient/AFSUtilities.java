// Replacement of outside code: path helpers of the test project store.
package com.mc.afsclient;

import java.io.File;

public class AFSUtilities
{
	/** Writes a path with this system's separator, whichever separators it was written with. */
	public static String normalizePath(String path)
	{
		String normalized = path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
		String doubled = File.separator + File.separator;
		while (normalized.indexOf(doubled, 1) > 0)
		{
			normalized = normalized.substring(0, 1) + normalized.substring(1).replace(doubled, File.separator);
		}
		return normalized;
	}
}
