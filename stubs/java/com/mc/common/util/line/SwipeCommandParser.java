// Replacement of outside code: the key-text form of a swipe, as recorded from a device.
package com.mc.common.util.line;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A swipe on a device's screen written in key text, like a key name in brackets:
 * {@code [Swipe:x1,y1,x2,y2,steps,duration]} from (x1, y1) to (x2, y2) in screen pixels, moved
 * in that many steps over duration milliseconds.
 */
public final class SwipeCommandParser
{
	private static final Pattern s_SWIPE = Pattern.compile(
			"\\s*\\[Swipe:\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\]\\s*"); // No i18n

	private SwipeCommandParser()
	{
	}

	/** @return the key text of the swipe */
	public static String createFullSwipeString(Point from, Point to, int steps, long duration)
	{
		return "[Swipe:" + from.x + "," + from.y + "," + to.x + "," + to.y + "," + Math.max(1, steps) + "," + Math.max(0, duration) + "]"; // No i18n
	}

	/** @return the key text of the swipe */
	public static String createFullSwipeString(Point from, Point to, int steps, int duration)
	{
		return createFullSwipeString(from, to, steps, (long) duration);
	}

	/** @return whether the key text is a swipe */
	public static boolean isSwipeCommand(String keyText)
	{
		return keyText != null && s_SWIPE.matcher(keyText).matches();
	}

	/**
	 * @return {x1, y1, x2, y2, steps, duration} of the swipe, or null when the key text is not one
	 */
	public static long[] parseSwipeCommand(String keyText)
	{
		if (keyText == null)
		{
			return null;
		}
		Matcher matcher = s_SWIPE.matcher(keyText);
		if (!matcher.matches())
		{
			return null;
		}
		long[] values = new long[6];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = Long.parseLong(matcher.group(i + 1));
		}
		return values;
	}
}
