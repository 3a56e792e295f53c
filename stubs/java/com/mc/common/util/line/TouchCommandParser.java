// Replacement of outside code: the key-text form of a touch, as recorded from a device.
package com.mc.common.util.line;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A touch on a device's screen written in key text, like a key name in brackets:
 * {@code [Touch:x,y]}, with x and y in screen pixels.
 */
public final class TouchCommandParser
{
	private static final Pattern s_TOUCH = Pattern.compile("\\s*\\[Touch:\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*\\]\\s*"); // No i18n

	private TouchCommandParser()
	{
	}

	/** @return the key text of a touch at (x, y) */
	public static String createTouchCommand(int x, int y)
	{
		return "[Touch:" + x + "," + y + "]"; // No i18n
	}

	/** @return whether the key text is a touch */
	public static boolean isTouchCommand(String keyText)
	{
		return keyText != null && s_TOUCH.matcher(keyText).matches();
	}

	/** @return the touched point, or null when the key text is not a touch */
	public static Point parseTouchCommandXY(String keyText)
	{
		if (keyText == null)
		{
			return null;
		}
		Matcher matcher = s_TOUCH.matcher(keyText);
		if (!matcher.matches())
		{
			return null;
		}
		return new Point(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
	}
}
