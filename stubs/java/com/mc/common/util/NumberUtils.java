// Replacement of outside code: lenient number parsing of user input.
package com.mc.common.util;

/** Reads numbers from user input; text that is not a number gives 0. */
public final class NumberUtils
{
	private NumberUtils()
	{
	}

	public static double doubleValue(String text)
	{
		if (text == null)
		{
			return 0;
		}
		try
		{
			return Double.parseDouble(text.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** @return the whole number (a decimal value is cut) */
	public static int intValue(String text)
	{
		return (int) doubleValue(text);
	}
}
