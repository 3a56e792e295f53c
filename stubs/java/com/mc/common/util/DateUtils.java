// Replacement of outside code: date and time formatting for display.
package com.mc.common.util;

import java.text.DateFormat;
import java.util.Date;

/** Formats dates and times for display, in the user's locale. */
public final class DateUtils
{
	private DateUtils()
	{
	}

	/** @return the date part, e.g. "Mar 5, 2024"; "" for null */
	public static String getDate(Date date)
	{
		return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}

	/** @return the time part, e.g. "3:04:05 PM"; "" for null */
	public static String getTime(Date date)
	{
		return date == null ? "" : DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
	}
}
