// Replacement of outside code: which operating system the program runs on.
package com.mc.common.multiplatform;

import java.util.Locale;

/** The operating system this program runs on, read once from "os.name". */
public final class MultiPlatformUtil
{
	/** Operating systems told apart. */
	public enum OS
	{
		WINDOWS,
		MAC,
		LINUX,
		OTHER
	}

	public static final OS OPERATINGSYSTEM = detect(System.getProperty("os.name", ""));

	private MultiPlatformUtil()
	{
	}

	private static OS detect(String name)
	{
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.startsWith("windows"))
		{
			return OS.WINDOWS;
		}
		if (lower.startsWith("mac"))
		{
			return OS.MAC;
		}
		if (lower.contains("linux"))
		{
			return OS.LINUX;
		}
		return OS.OTHER;
	}
}
