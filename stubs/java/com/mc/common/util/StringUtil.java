// Replacement of outside code: string helpers.
package com.mc.common.util;

/** String helpers. */
public final class StringUtil
{
	private StringUtil()
	{
	}

	/** @return whether the text is null, empty or only whitespace */
	public static boolean isBlank(String text)
	{
		return text == null || text.trim().isEmpty();
	}

	/** @return the text trimmed, or "" for null */
	public static String trimToEmpty(String text)
	{
		return text == null ? "" : text.trim();
	}
}
